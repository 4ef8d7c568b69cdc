// Stand-in for the app's server: the user centre's endpoints (/getUserInfo, /update, /feedback) on
// the accounts kept in StubState. Each needs the "token" header of a login.
package com.jx.sleepzuoyou.server;

import com.google.gson.JsonObject;

public class UserArea implements StubServer.Area {

    @Override
    public void register(final StubServer s) {
        final StubState st = s.state();

        // GET /getUserInfo → {"code":"OK","data":{user_nikename, user_email, user_img, height, width, gender, birthDate}}
        s.get("/getUserInfo", req -> {
            StubState.Account a = st.account(s.phoneForToken(req));
            if (a == null) return StubServer.tokenErr();
            return StubServer.ok("获取成功", profile(a));
        });

        // POST /update {user_nikename, user_img, height, width, birthDate, gender}: the fields sent
        // are stored, the others kept; the reply carries the whole profile.
        s.post("/update", req -> {
            StubState.Account a = st.account(s.phoneForToken(req));
            if (a == null) return StubServer.tokenErr();
            if (req.str("user_nikename") != null) a.nickname = req.str("user_nikename");
            if (req.str("user_img") != null) a.avatar = req.str("user_img");
            if (req.str("height") != null) a.height = req.str("height");
            if (req.str("width") != null) a.weight = req.str("width");
            if (req.str("birthDate") != null) a.birthDate = req.str("birthDate");
            if (req.str("gender") != null) a.gender = req.str("gender");
            return StubServer.ok("修改成功", profile(a));
        });

        // POST /feedback {"content"}
        s.post("/feedback", req -> {
            StubState.Account a = st.account(s.phoneForToken(req));
            if (a == null) return StubServer.tokenErr();
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) return StubServer.err("反馈内容不能为空");
            st.addFeedback(a.phone, content);
            return StubServer.ok("反馈成功");
        });
    }

    private static JsonObject profile(StubState.Account a) {
        return StubServer.obj("user_nikename", a.nickname, "user_email", a.email, "user_img", a.avatar,
                "height", a.height, "width", a.weight, "gender", a.gender, "birthDate", a.birthDate);
    }
}
