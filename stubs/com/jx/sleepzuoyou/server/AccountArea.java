// Stand-in for the app's server: the account endpoints (/authCode, /enroll, /login, /forgetPassword).
// It keeps nothing itself; accounts, codes and tokens are kept in StubState.
package com.jx.sleepzuoyou.server;

public class AccountArea implements StubServer.Area {

    @Override
    public void register(final StubServer s) {
        final StubState st = s.state();

        // GET /authCode?phone=..&company=.. → {"code":"OK","message":"验证码已发送","data":{"result":"123456"}}
        s.get("/authCode", req -> {
            String phone = req.param("phone");
            if (isEmpty(phone)) return StubServer.err("手机号不能为空");
            return StubServer.ok("验证码已发送", StubServer.obj("result", st.issueCode(phone)));
        });

        // POST /enroll {"phone","password","height","weight","gender","birthDate","authCode"}
        s.post("/enroll", req -> {
            String phone = req.str("phone");
            String password = req.str("password");
            if (isEmpty(phone) || isEmpty(password)) return StubServer.err("手机号或密码不能为空");
            if (!codeMatches(st, phone, req)) return StubServer.err("验证码错误");
            StubState.Account a = st.createAccount(phone, password);
            if (a == null) return StubServer.err("该手机号已注册");
            a.height = req.str("height");
            a.weight = req.str("weight");
            a.gender = req.str("gender");
            a.birthDate = req.str("birthDate");
            return StubServer.ok("注册成功");
        });

        // POST /login {"phone","password"} → data.token
        s.post("/login", req -> {
            StubState.Account a = st.account(req.str("phone"));
            String password = req.str("password");
            if (a == null || password == null || !password.equals(a.password)) {
                return StubServer.err("账号或密码错误");
            }
            return StubServer.ok("登录成功", StubServer.obj("token", st.issueToken(a.phone)));
        });

        // POST /forgetPassword {"phone","password"(new),"authCode"}
        s.post("/forgetPassword", req -> {
            StubState.Account a = st.account(req.str("phone"));
            if (a == null) return StubServer.err("账号不存在");
            if (!codeMatches(st, a.phone, req)) return StubServer.err("验证码错误");
            String password = req.str("password");
            if (isEmpty(password)) return StubServer.err("密码不能为空");
            a.password = password;
            return StubServer.ok("密码修改成功");
        });
    }

    /** Whether the request's authCode is the last code issued for the phone. */
    private static boolean codeMatches(StubState st, String phone, StubServer.Request req) {
        String code = st.codeFor(phone);
        return code != null && code.equals(req.str("authCode"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
