package com.dormevio.zhiyue.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * 知悦接口服务器的小型替代品（非原服务器）：127.0.0.1 上的 HTTP 服务，状态在内存中，
 * 启动时从调用方给出的数据文件载入（stubs/zhiyue-api-seed.json 为样例）。
 * 接口在 /api 下，表单参数，答复 json；登录后的请求带 token 头。
 * 它交给用户的融云令牌向融云的替代品(RongIMClient)登记为有效。
 */
public class ApiServerStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();
    /** 60x60 的单色占位 PNG，作为二维码等图片 */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAIAAAC1nk4lAAAASUlEQVR42u3OQQkAAAgEsOv/tZdv49hCEAYLsHTNO5GWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWlpaWvrAc/UNisH1dqQAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final Map<String, Object> data;
    private final List<Map<String, Object>> users;
    private final Map<String, Map<String, Object>> tokens = new HashMap<String, Map<String, Object>>();
    private final List<Map<String, String>> traces = new ArrayList<Map<String, String>>();
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private final List<String> adViews = new ArrayList<String>();
    /** 上传的图片，按交给客户端的 id */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** 文章的条目 id 对文章 id */
    private final Map<String, String> articleIds = new HashMap<String, String>();
    /** 第三方账号登录后待绑定手机的，按 targetId */
    private final Map<String, Map<String, String>> snsPending = new HashMap<String, Map<String, String>>();
    private int uploads = 0;
    private int commentIds = 100;
    /** 每页评论数 */
    private static final int PAGE = 5;
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;
    /** 答复 404 */
    private static final Object NOT_FOUND = new Object();

    @SuppressWarnings("unchecked")
    public ApiServerStandIn(int port, String dataFile) throws IOException {
        data = JSON.readValue(new File(dataFile), LinkedHashMap.class);
        users = (List<Map<String, Object>>) data.get("users");
        for (Map<String, Object> clip : ((Map<String, Map<String, Object>>) data.get("clips")).values()) {
            for (Map<String, Object> atom : (List<Map<String, Object>>) clip.get("atoms")) {
                addArticleState((Map<String, Object>) atom.get("article"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    /** 按昵称查用户，没有时为 null */
    public synchronized Map<String, Object> user(String name) {
        for (Map<String, Object> user : users) {
            if (name.equals(user.get("name"))) {
                return user;
            }
        }
        return null;
    }

    /** 发布的内容 */
    public synchronized List<Map<String, Object>> items() {
        return new ArrayList<Map<String, Object>>(items);
    }

    /** 广告的展示(1)和点击(2)，如 "1:2" */
    public synchronized List<String> adViews() {
        return new ArrayList<String>(adViews);
    }

    /** 收到的行为记录 */
    public synchronized List<Map<String, String>> traces() {
        return new ArrayList<Map<String, String>>(traces);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        Object reply;
        synchronized (this) {
            Map<String, Object> user = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            if (path.endsWith("/qr.png") || path.startsWith("/img/")) {
                send(exchange, 200, images.getOrDefault(path.substring(path.lastIndexOf('/') + 1), PLACEHOLDER_PNG),
                        "image/png");
                return;
            }
            reply = path.equals("/user/avatar") || path.equals("/image") ? upload(user, body)
                    : answer(path, user, form(query != null ? query.getBytes(StandardCharsets.UTF_8) : body));
        }
        if (reply == null || reply == NOT_FOUND) {
            send(exchange, reply == null ? 401 : 404, new byte[0], null);
        } else {
            send(exchange, 200, JSON.writeValueAsBytes(reply), "application/json; charset=utf-8");
        }
    }

    /** 文章状态，按文章 id 或条目 id */
    public synchronized Map<String, Object> article(String id) {
        return articles().get(articleIds.getOrDefault(id, id));
    }

    /** 栏目中的文章有状态：评论、交易关闭、曝光时间和作者；种子里已有的不变 */
    @SuppressWarnings("unchecked")
    private void addArticleState(Map<String, Object> article) {
        articleIds.put((String) article.get("itemId"), (String) article.get("id"));
        Map<String, Object> state = new LinkedHashMap<String, Object>();
        Map<String, Object> creator = (Map<String, Object>) article.get("creator");
        state.put("creatorId", creator == null ? null : creator.get("userId"));
        state.put("closed", 0);
        state.put("esposureTime", 0);
        state.put("comments", new ArrayList<Object>());
        articles().putIfAbsent((String) article.get("id"), state);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> articles() {
        return (Map<String, Map<String, Object>>) data.get("articles");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(Map<String, Object> article) {
        return (List<Map<String, Object>>) article.get("comments");
    }

    @SuppressWarnings("unchecked")
    private static String userIdOf(Map<String, Object> comment) {
        return (String) ((Map<String, Object>) comment.get("user")).get("userId");
    }

    /** 一页评论：filter 1 只看楼主，author 只看此人，sort 1 倒序，从 next 之后起 */
    private Object commentPage(Map<String, Object> article, Map<String, String> form) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> comment : comments(article)) {
            if (("1".equals(form.get("filter")) && !userIdOf(comment).equals(article.get("creatorId")))
                    || (form.get("author") != null && !userIdOf(comment).equals(form.get("author")))) {
                continue;
            }
            all.add(comment);
        }
        if ("1".equals(form.get("sort"))) {
            java.util.Collections.reverse(all);
        }
        Map<String, Object> page = page(all, "id", form.get("next"), "items");
        page.put("total", all.size());
        return page;
    }

    /** 一页：itemsKey 下为 next 之后的至多 PAGE 项，next 为本页最后一项的 id，没有更多时为 "-1" */
    private static Map<String, Object> page(List<Map<String, Object>> all, String idKey, String next,
            String itemsKey) {
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).get(idKey).equals(next)) {
                start = i + 1;
            }
        }
        List<Map<String, Object>> items = all.subList(start, Math.min(start + PAGE, all.size()));
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put(itemsKey, items);
        page.put("next", start + PAGE < all.size() ? items.get(items.size() - 1).get(idKey) : "-1");
        return page;
    }

    /** 栏目卡片中 id 为此的文章 */
    @SuppressWarnings("unchecked")
    private Object findArticle(String id) {
        for (Map<String, Object> clip : ((Map<String, Map<String, Object>>) data.get("clips")).values()) {
            for (Map<String, Object> atom : (List<Map<String, Object>>) clip.get("atoms")) {
                Map<String, Object> article = (Map<String, Object>) atom.get("article");
                if (id.equals(article.get("id"))) {
                    return article;
                }
            }
        }
        return NOT_FOUND;
    }

    /** 栏目卡片中标题或正文含关键词的 */
    @SuppressWarnings("unchecked")
    private Object search(String keyword) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> clip : ((Map<String, Map<String, Object>>) data.get("clips")).values()) {
            for (Map<String, Object> atom : (List<Map<String, Object>>) clip.get("atoms")) {
                Map<String, Object> article = (Map<String, Object>) atom.get("article");
                Map<String, Object> content = (Map<String, Object>) article.get("content");
                if (((String) article.get("title")).contains(keyword)
                        || content != null && ((String) content.get("text")).contains(keyword)) {
                    found.add(atom);
                }
            }
        }
        return Collections.singletonMap("atoms", found);
    }

    /** 给用户一个新的融云令牌，并向融云(的替代品)登记 */
    private static String imToken(Map<String, Object> user) {
        String token = "im_" + UUID.randomUUID();
        RongIMClient.registerToken(token, (String) user.get("id"));
        user.put("imToken", token);
        return token;
    }

    /** /article/{id}/... 的请求；未登录时只能看文章和评论 */
    private Object article(String[] parts, Map<String, Object> user, Map<String, String> form) {
        if (parts.length == 3) {
            return findArticle(parts[2]);
        }
        Map<String, Object> article = article(parts[2]);
        if (article == null || parts.length < 4) {
            return NOT_FOUND;
        }
        if (parts[3].equals("comments") && form.get("text") == null) {
            return commentPage(article, form);
        }
        if (user == null) {
            return null;
        }
        switch (parts[3]) {
        case "comments":
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("id", "c" + (++commentIds));
            comment.put("text", form.get("text"));
            comment.put("createTime", System.currentTimeMillis());
            Map<String, Object> author = new LinkedHashMap<String, Object>();
            author.put("userId", user.get("id"));
            author.put("name", user.get("name"));
            comment.put("user", author);
            for (Map<String, Object> replied : comments(article)) {
                if (replied.get("id").equals(form.get("replyId"))) {
                    comment.put("replyUser", replied.get("user"));
                }
            }
            comments(article).add(comment);
            return comment;
        case "trade":
            article.put("closed", Integer.parseInt(form.get("closed")));
            return pick(article, "closed");
        case "reexpose":
            if (((Number) article.get("closed")).intValue() == 1) {
                return result("code", 1, "交易已关闭");
            }
            long now = System.currentTimeMillis();
            if (now - ((Number) article.get("esposureTime")).longValue() < SIX_HOURS) {
                return result("code", 2, "6小时内只能曝光一次");
            }
            article.put("esposureTime", now);
            return result("code", 0, null);
        }
        return result("code", 1, "没有此操作");
    }

    private Object deleteComment(String id, Map<String, Object> user) {
        for (Map<String, Object> article : articles().values()) {
            for (Map<String, Object> comment : comments(article)) {
                if (comment.get("id").equals(id)) {
                    if (!userIdOf(comment).equals(user.get("id"))) {
                        return result("code", 1, "只能删除自己的评论");
                    }
                    comments(article).remove(comment);
                    return result("code", 0, null);
                }
            }
        }
        return result("code", 1, "评论不存在");
    }

    /** 栏目卡片：一页 PAGE 张，从 next 之后起 */
    @SuppressWarnings("unchecked")
    private Object clip(String[] parts, Map<String, String> form) {
        if (parts.length < 4) {
            return NOT_FOUND;
        }
        if (parts[3].equals("second_hand_portal")) {
            Object portal = ((Map<String, Object>) data.get("secondHandPortals")).get(parts[2]);
            return portal == null ? NOT_FOUND : portal;
        }
        Map<String, Object> clip = ((Map<String, Map<String, Object>>) data.get("clips")).get(parts[2]);
        if (clip == null) {
            return NOT_FOUND;
        }
        if (parts[3].equals("goods")) {
            List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> atom : (List<Map<String, Object>>) clip.get("atoms")) {
                Map<String, Object> secondHand = (Map<String, Object>) ((Map<String, Object>) atom.get("article"))
                        .get("secondHand");
                if (secondHand != null && form.get("typeId").equals(secondHand.get("typeId"))) {
                    goods.add(atom);
                }
            }
            return Collections.singletonMap("atoms", goods);
        }
        return page((List<Map<String, Object>>) clip.get("atoms"), "atomId", form.get("next"), "atoms");
    }

    /** 管理员从所有栏目删除卡片 */
    @SuppressWarnings("unchecked")
    private Object deleteCard(String itemId, Map<String, Object> user) {
        if (!Boolean.TRUE.equals(user.get("admin"))) {
            return result("code", 1, "没有权限");
        }
        boolean deleted = false;
        for (Map<String, Object> clip : ((Map<String, Map<String, Object>>) data.get("clips")).values()) {
            deleted |= ((List<Map<String, Object>>) clip.get("atoms"))
                    .removeIf(atom -> itemId.equals(atom.get("atomId")));
        }
        return deleted ? result("code", 0, null) : result("code", 1, "内容不存在");
    }

    /** 应用启动与首页 */
    @SuppressWarnings("unchecked")
    private Object app(String[] parts, Map<String, Object> user, Map<String, String> form) {
        Map<String, Object> portal = (Map<String, Object>) data.get("portal");
        switch (parts[2]) {
        case "startup":
            Map<String, Object> startup = result("result", 0, null);
            startup.put("resource", portal.get("resource"));
            startup.put("clips", portal.get("clips"));
            startup.put("counts", counts(portal, user));
            startup.put("fixClips", portal.get("fixClips"));
            startup.put("vendors", data.get("vendors"));
            return startup;
        case "share_text":
            return data.get("shareText");
        case "resource":
            return portal.get("resource");
        case "counts":
            return counts(portal, user);
        case "clips":
            return portal.get("clips");
        case "vendors":
            return Collections.singletonMap("vendors", data.get("vendors"));
        case "regions":
            return data.get("regions");
        case "items":
            return page((List<Map<String, Object>>) portal.get("items"), "atomId", form.get("next"), "items");
        case "feed_ads":
            return portal.get("feedAds");
        }
        return NOT_FOUND;
    }

    /** 各栏目的计数；登录时 messages 为用户未读的系统消息数 */
    @SuppressWarnings("unchecked")
    private Map<String, Object> counts(Map<String, Object> portal, Map<String, Object> user) {
        Map<String, Object> counts = new LinkedHashMap<String, Object>((Map<String, Object>) portal.get("counts"));
        if (user != null) {
            counts.put("messages", ((List<Object>) data.get("systemMessages")).size()
                    - (Integer) user.getOrDefault("messagesRead", 0));
        }
        return counts;
    }

    /** 这些 id 的用户（id、昵称、头像） */
    private List<Map<String, Object>> users(List<Object> ids) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> user : users) {
            if (ids.contains(user.get("id"))) {
                found.add(pick(user, "id", "name", "avatar"));
            }
        }
        return found;
    }

    /** 答复一个请求；未登录时为 null */
    @SuppressWarnings("unchecked")
    private Object answer(String path, Map<String, Object> user, Map<String, String> form) {
        String[] parts = path.split("/");
        if (path.startsWith("/app/") || path.startsWith("/portal/")) {
            return app(parts, user, form);
        }
        if (path.startsWith("/ad/")) {
            adViews.add(parts[2] + ":" + form.get("action"));
            return result("code", 0, null);
        }
        if (path.startsWith("/group/") && path.endsWith("/members")) {
            Map<String, Object> group = (Map<String, Object>) ((Map<String, Object>) data.get("groups")).get(parts[2]);
            return group == null ? NOT_FOUND : users((List<Object>) group.get("members"));
        }
        if (path.startsWith("/group/")) {
            Object group = ((Map<String, Object>) data.get("groups")).get(parts[2]);
            return group == null ? NOT_FOUND : group;
        }
        if (path.startsWith("/user/") && path.endsWith("/info")) {
            for (Map<String, Object> other : users) {
                if (other.get("id").equals(parts[2])) {
                    return pick(other, "id", "name", "avatar", "level", "desc");
                }
            }
            return NOT_FOUND;
        }
        if (path.startsWith("/article/")) {
            return article(parts, user, form);
        }
        if (path.startsWith("/clip/")) {
            return clip(parts, form);
        }
        if (path.startsWith("/card/") && user != null) {
            return deleteCard(parts[2], user);
        }
        if (path.startsWith("/comments/") && user != null) {
            return deleteComment(parts[2], user);
        }
        switch (path) {
        case "/score/rules":
            return data.get("scoreRules");
        case "/search":
            return search(form.get("keyword"));
        case "/trace":
            traces.add(form);
            return result("code", 0, null);
        case "/user/login":
            for (Map<String, Object> known : users) {
                if (Objects.equals(known.get("phone"), form.get("phone"))
                        && Objects.equals(known.get("password"), form.get("password"))) {
                    return signIn(known, result("result", 0, null));
                }
            }
            return result("result", 1, "手机号或密码错误");
        case "/member/verify_code":
            String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
            ((Map<String, Object>) data.get("verifyCodes")).put(form.get("phone"), code);
            return result("code", 0, null);
        case "/user/bind":
            return bind(form);
        case "/user/bind_phone":
            return bindPhone(form);
        case "/member/create":
            if (!codeOk(form)) {
                return result("result", 1, "验证码错误");
            }
            return createMember(form.get("phone"), form);
        case "/member/confirm":
            String phone = (String) ((Map<String, Object>) data.get("messageCodes")).get(form.get("code"));
            return phone == null ? result("result", 1, "短信验证未通过") : createMember(phone, form);
        }
        if (user == null) {
            return null;
        }
        if (path.startsWith("/discover/")) {
            for (Map<String, Object> discover : (List<Map<String, Object>>) data.get("discovers")) {
                if (discover.get("id").equals(parts[2])) {
                    return users((List<Object>) discover.get("users"));
                }
            }
            return NOT_FOUND;
        }
        if (path.startsWith("/publish/")) {
            return publish(path.substring("/publish/".length()), user, form);
        }
        switch (path) {
        case "/user/logout":
            tokens.values().remove(user);
            return result("code", 0, null);
        case "/user/im_token":
            String token = imToken(user);
            Map<String, Object> renewed = result("code", 0, token);
            renewed.put("data", token);
            renewed.put("result", 0);
            return renewed;
        case "/chat/tasks":
            return Collections.singletonMap("discovers", data.get("discovers"));
        case "/user/messages":
            user.put("messagesRead", ((List<Object>) data.get("systemMessages")).size());
            return data.get("systemMessages");
        case "/user/me":
            return me(user);
        case "/user/phone":
            if (!codeOk(form)) {
                return result("code", 1, "验证码错误");
            }
            if (phoneUser(form.get("phone")) != null) {
                return result("code", 2, "手机号已被使用");
            }
            user.put("phone", form.get("phone"));
            return result("code", 0, null);
        case "/user/contact":
            return user.containsKey("contact") ? user.get("contact") : new LinkedHashMap<String, Object>();
        case "/user/score":
            return pick(user, "level", "expr", "gap", "exprToday");
        case "/user/desc":
            for (Object word : (List<Object>) data.get("bannedWords")) {
                if (form.get("desc").contains((String) word)) {
                    return result("code", 1, "含有敏感词“" + word + "”");
                }
            }
            user.put("desc", form.get("desc"));
            return result("code", 0, null);
        case "/user/update":
            if (form.get("gender") != null && user.get("gender") != null
                    && !form.get("gender").equals(user.get("gender"))) {
                return result("result", 1, "性别保存后无法修改");
            }
            Map<String, Object> updated = result("result", 0, null);
            updated.put("score", user.containsKey("profileDone") ? 0 : data.get("profileScore"));
            user.put("profileDone", true);
            for (String key : new String[] { "name", "avatar", "gender", "birth" }) {
                if (form.get(key) != null) {
                    user.put(key, form.get(key));
                }
            }
            return updated;
        }
        return null;
    }

    /** 上传图片，message 为图片 id */
    private Object upload(Map<String, Object> user, byte[] image) {
        if (user == null) {
            return null;
        }
        if (image.length == 0) {
            return result("code", 1, "图片为空");
        }
        String id = "img_" + user.get("id") + "_" + (++uploads);
        images.put(id, image);
        return result("code", 0, id);
    }

    /** 发布的内容成为栏目的一张卡片，排在置顶和头条之后；二手的在二手栏目(有二手首页的栏目) */
    @SuppressWarnings("unchecked")
    private void addAtom(String clipId, String kind, Map<String, Object> user, Map<String, String> form) {
        Map<String, Object> clip = ((Map<String, Map<String, Object>>) data.get("clips")).get(clipId);
        if (clip == null) {
            return;
        }
        String id = "u" + items.size();
        Map<String, Object> article = new LinkedHashMap<String, Object>();
        article.put("id", id);
        article.put("itemId", id);
        article.put("title", form.get("title"));
        List<Map<String, Object>> imageInfos = new ArrayList<Map<String, Object>>();
        for (String imageId : form.getOrDefault("images", "").split(",")) {
            if (!imageId.isEmpty()) {
                imageInfos.add(Collections.singletonMap("imageId", imageId));
            }
        }
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("text", form.get("desc"));
        content.put("imageInfos", imageInfos);
        article.put("content", content);
        Map<String, Object> creator = new LinkedHashMap<String, Object>();
        creator.put("userId", user.get("id"));
        creator.put("name", user.get("name"));
        article.put("creator", creator);
        article.put("updateTime", System.currentTimeMillis());
        if (kind.startsWith("second_hand")) {
            article.put("secondHand", new LinkedHashMap<String, Object>());
        }
        addArticleState(article);
        Map<String, Object> atom = new LinkedHashMap<String, Object>();
        atom.put("atomId", id);
        atom.put("article", article);
        List<Map<String, Object>> atoms = (List<Map<String, Object>>) clip.get("atoms");
        int at = 0;
        while (at < atoms.size() && (Boolean.TRUE.equals(atoms.get(at).get("pin"))
                || Boolean.TRUE.equals(atoms.get(at).get("headline")))) {
            at++;
        }
        atoms.add(at, atom);
    }

    @SuppressWarnings("unchecked")
    private Object publish(String kind, Map<String, Object> user, Map<String, String> form) {
        if ((form.getOrDefault("title", "") + form.getOrDefault("desc", "")).trim().isEmpty()) {
            return result("code", 1, "内容不能为空");
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>(form);
        item.put("kind", kind);
        item.put("userId", user.get("id"));
        items.add(item);
        addAtom(kind.startsWith("second_hand")
                ? ((Map<String, Object>) data.get("secondHandPortals")).keySet().iterator().next()
                : form.get("clipId"), kind, user, form);
        if ("1".equals(form.get("useContact"))) {
            Map<String, Object> contact = new LinkedHashMap<String, Object>();
            contact.put("name", form.get("contactName"));
            contact.put("address", form.get("contactAddress"));
            contact.put("tel", form.get("contactTel"));
            user.put("contact", contact);
        }
        return result("code", 0, null);
    }

    /** 微信、QQ 登录：微信应用的密钥要对，已绑定的用户(userToken 为微信令牌或 QQ openid)即登录，否则要先绑定手机 */
    private Object bind(Map<String, String> form) {
        if (!"qq".equals(form.get("tag"))
                && (!"weixin".equals(form.get("tag")) || !Objects.equals(data.get("weixinSecret"), form.get("appSecret")))) {
            return result("result", 1, "授权失败");
        }
        Object userId = snsUsers(form.get("tag")).get(form.get("userToken"));
        for (Map<String, Object> known : users) {
            if (known.get("id").equals(userId)) {
                Map<String, Object> bound = result("result", 0, null);
                bound.put("needBindPhone", false);
                return signIn(known, bound);
            }
        }
        Map<String, Object> pending = result("result", 0, null);
        pending.put("needBindPhone", true);
        pending.put("targetId", String.valueOf(users.size() + 1));
        snsPending.put(String.valueOf(users.size() + 1), form);
        return pending;
    }

    /** 已绑定的微信令牌或 QQ openid 到用户 id */
    @SuppressWarnings("unchecked")
    private Map<String, Object> snsUsers(String tag) {
        return (Map<String, Object>) data.get("qq".equals(tag) ? "qqUsers" : "wxUsers");
    }

    /** 给待绑定的第三方账号绑定手机：手机号已有账号时 result 为 2，否则建新用户并登录 */
    @SuppressWarnings("unchecked")
    private Object bindPhone(Map<String, String> form) {
        Map<String, String> sns = snsPending.get(form.get("targetId"));
        if (sns == null || !codeOk(form)) {
            return result("result", 1, "验证码错误");
        }
        if (phoneUser(form.get("phone")) != null) {
            return result("result", 2, "手机号已注册，请登录");
        }
        form.put("name", "用户" + (users.size() + 1));
        Map<String, Object> created = createMember(form.get("phone"), form);
        snsUsers(sns.get("tag")).put(sns.get("userToken"), ((Map<String, Object>) created.get("user")).get("id"));
        snsPending.remove(form.get("targetId"));
        return created;
    }

    @SuppressWarnings("unchecked")
    private boolean codeOk(Map<String, String> form) {
        return Objects.equals(((Map<String, Object>) data.get("verifyCodes")).get(form.get("phone")), form.get("code"));
    }

    /** 手机号为此的用户，没有时为 null */
    private Map<String, Object> phoneUser(String phone) {
        for (Map<String, Object> known : users) {
            if (Objects.equals(known.get("phone"), phone)) {
                return known;
            }
        }
        return null;
    }

    /** 给用户一个登录令牌，放进答复 */
    private Map<String, Object> signIn(Map<String, Object> user, Map<String, Object> reply) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        reply.put("user", me(user));
        reply.put("token", token);
        return reply;
    }

    /** 用户给自己看的资料 */
    private static Map<String, Object> me(Map<String, Object> user) {
        return pick(user, "id", "name", "avatar", "admin", "imToken", "phone", "desc", "level");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> createMember(String phone, Map<String, String> form) {
        if (user(form.get("name")) != null) {
            return result("result", 2, "昵称已被使用");
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", String.valueOf(users.size() + 1));
        user.put("name", form.get("name"));
        user.put("phone", phone);
        user.put("password", form.get("password"));
        user.put("avatar", form.get("avatar"));
        user.put("admin", ((List<Object>) data.get("admins")).contains(phone));
        user.put("level", 1);
        user.put("expr", 0);
        user.put("gap", 100);
        user.put("exprToday", 0);
        imToken(user);
        users.add(user);
        return signIn(user, result("result", 0, null));
    }

    private static Map<String, Object> result(String key, int code, String message) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(key, code);
        result.put("message", message == null ? "" : message);
        return result;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType)
            throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
