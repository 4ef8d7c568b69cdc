// Stand-in for the app's server: the friends' endpoints (/contact/...). It keeps the follow
// relations itself, one per (initiator, target): the initiator asked to follow the target, with a
// status (0 undecided, 1 agreed, 2 refused, -1 ended by the initiator) and a level ("0" shown in
// the initiator's list of the people they follow, "1" shielded from it). An agreed follow lets the
// initiator see the target's sleep, read from the sleep records SleepArea keeps. Each endpoint
// needs the "token" header of a login.
package com.jx.sleepzuoyou.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FriendArea implements StubServer.Area {

    /** One follow relation. */
    static final class Relation {
        final String id;
        final String initiator;
        final String target;
        int status;
        String level = "0";

        Relation(String id, String initiator, String target) {
            this.id = id;
            this.initiator = initiator;
            this.target = target;
        }
    }

    private final List<Relation> relations = new ArrayList<Relation>();
    private int nextId = 1;

    @Override
    public void register(final StubServer s) {
        final StubState st = s.state();

        // GET /contact/searchInfo?target=phone → data {account, user_nikename, user_img}
        s.get("/contact/searchInfo", req -> {
            if (s.phoneForToken(req) == null) return StubServer.tokenErr();
            StubState.Account a = st.account(req.param("target"));
            if (a == null) return StubServer.err("该用户不存在");
            return StubServer.ok("查找成功", user(a));
        });

        // POST /contact/sendAddMsg {"target"}: asks to follow the target (again, after a refusal
        // or an ended follow).
        s.post("/contact/sendAddMsg", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            String target = req.str("target");
            if (st.account(target) == null) return StubServer.err("该用户不存在");
            if (target.equals(me)) return StubServer.err("不能关注自己");
            synchronized (relations) {
                Relation r = find(me, target);
                if (r == null) {
                    r = new Relation(String.valueOf(nextId++), me, target);
                    relations.add(r);
                } else if (r.status == 0) {
                    return StubServer.err("已发送过关注申请，请等待对方同意");
                } else if (r.status == 1) {
                    return StubServer.err("已关注该用户");
                }
                r.status = 0;
                r.level = "0";
            }
            return StubServer.ok("关注申请已发送");
        });

        // GET /contact/getRelation → the requests to follow me, oldest first:
        // data [{_id, contact_initiator, contact_status, contact_initiator_nikename, contact_initiator_img}]
        s.get("/contact/getRelation", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            List<JsonObject> list = new ArrayList<JsonObject>();
            synchronized (relations) {
                for (Relation r : relations) {
                    if (r.target.equals(me)) {
                        StubState.Account a = st.account(r.initiator);
                        list.add(StubServer.obj("_id", r.id, "contact_initiator", r.initiator,
                                "contact_status", r.status, "contact_initiator_nikename", a.nickname,
                                "contact_initiator_img", a.avatar));
                    }
                }
            }
            return StubServer.ok("获取成功", list);
        });

        // POST /contact/add {"target": initiator} and /contact/refuseAdd: answer an undecided request.
        s.post("/contact/add", req -> answer(s, req, 1, "已同意"));
        s.post("/contact/refuseAdd", req -> answer(s, req, 2, "已拒绝"));

        // POST /contact/delAddMsg {"_id"}: removes a request to follow me.
        s.post("/contact/delAddMsg", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            String id = req.str("_id");
            synchronized (relations) {
                for (Relation r : relations) {
                    if (r.id.equals(id) && r.target.equals(me)) {
                        relations.remove(r);
                        return StubServer.ok("删除成功");
                    }
                }
            }
            return StubServer.err("该消息不存在");
        });

        // GET /contact/getFriend → the people I follow (agreed, not shielded), oldest first:
        // data [{account, user_nikename, user_img}]
        s.get("/contact/getFriend", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            List<JsonObject> list = new ArrayList<JsonObject>();
            synchronized (relations) {
                for (Relation r : relations) {
                    if (r.initiator.equals(me) && r.status == 1 && "0".equals(r.level)) {
                        list.add(user(st.account(r.target)));
                    }
                }
            }
            return StubServer.ok("获取成功", list);
        });

        // POST /contact/setLevel {"target", "level"}: "1" shields my follow of the target, "0" shows it.
        s.post("/contact/setLevel", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            String level = req.str("level");
            if (!"0".equals(level) && !"1".equals(level)) return StubServer.err("等级错误");
            synchronized (relations) {
                Relation r = find(me, req.str("target"));
                if (r == null || r.status != 1) return StubServer.err("未关注该用户");
                r.level = level;
            }
            return StubServer.ok("1".equals(level) ? "已屏蔽" : "已取消屏蔽");
        });

        // POST /contact/delFriend {"target"}: ends my follow of the target.
        s.post("/contact/delFriend", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            synchronized (relations) {
                Relation r = find(me, req.str("target"));
                if (r == null || r.status != 1) return StubServer.err("未关注该用户");
                r.status = -1;
            }
            return StubServer.ok("已取消关注");
        });

        // GET /contact/findFriendData?target=phone&startTime=yyyy-MM-dd HH:mm&endTime=.. → the
        // target's sleep in the window, as /find gives one's own (SleepRecords.summary); only for
        // an agreed follow of the target.
        s.get("/contact/findFriendData", req -> {
            String me = s.phoneForToken(req);
            if (me == null) return StubServer.tokenErr();
            String target = req.param("target");
            synchronized (relations) {
                Relation r = find(me, target);
                if (r == null || r.status != 1) return StubServer.err("未关注该用户");
            }
            return SleepArea.night(st.sleepRecords(), target, req);
        });
    }

    private Object answer(StubServer s, StubServer.Request req, int status, String message) {
        String me = s.phoneForToken(req);
        if (me == null) return StubServer.tokenErr();
        synchronized (relations) {
            Relation r = find(req.str("target"), me);
            if (r == null || r.status != 0) return StubServer.err("该申请不存在或已处理");
            r.status = status;
        }
        return StubServer.ok(message);
    }

    /** The relation from initiator to target, or null. Call with relations locked. */
    private Relation find(String initiator, String target) {
        for (Relation r : relations) {
            if (r.initiator.equals(initiator) && r.target.equals(target)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject user(StubState.Account a) {
        return StubServer.obj("account", a.phone, "user_nikename", a.nickname, "user_img", a.avatar);
    }
}
