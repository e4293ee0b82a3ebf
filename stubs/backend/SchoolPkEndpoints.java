// Stand-in backend for tests and the start command: school PK votes and their comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed "school".pks: [{id, country_id, title, rule, left, right (school ids), left_votes,
 * right_votes, banner, topics, counselors, comments[{uid, content, photo, praise,
 * minutes_ago}]}].
 * <p>
 * Votes are counted: each user votes once per PK, for one side. Comments are kept per PK, newest
 * first, paged by page/size (20); a comment can be liked once per user and the like taken back,
 * the count following. State: "school.pk" (one Pk per id, built from the seed on first use).
 */
final class SchoolPkEndpoints implements Endpoints {

    static final class Comment {
        String id;
        String uid;
        String content;
        String photo;
        long publishedAt;
        int seededPraise;
        final Set<String> likedBy = new HashSet<>();
    }

    static final class Pk {
        JsonObject seed;
        int leftVotes;
        int rightVotes;
        final Map<String, String> votes = new HashMap<>();
        final List<Comment> comments = new ArrayList<>();
        int nextComment = 1;
    }

    static Map<String, Pk> pks(Store store) {
        return store.state("school.pk", () -> {
            Map<String, Pk> map = new HashMap<>();
            JsonElement seeded = SchoolEndpoints.school(store).get("pks");
            long now = store.now();
            if (seeded != null) {
                for (JsonElement e : seeded.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Pk pk = new Pk();
                    pk.seed = o;
                    pk.leftVotes = o.get("left_votes").getAsInt();
                    pk.rightVotes = o.get("right_votes").getAsInt();
                    String id = o.get("id").getAsString();
                    // Seeded comments are listed oldest first; the list keeps them newest first.
                    for (JsonElement c : o.getAsJsonArray("comments")) {
                        JsonObject co = c.getAsJsonObject();
                        Comment comment = new Comment();
                        comment.id = id + "-" + pk.nextComment++;
                        comment.uid = co.get("uid").getAsString();
                        comment.content = co.get("content").getAsString();
                        comment.photo = co.get("photo").getAsString();
                        comment.seededPraise = co.get("praise").getAsInt();
                        comment.publishedAt = now - co.get("minutes_ago").getAsLong() * 60000L;
                        pk.comments.add(0, comment);
                    }
                    map.put(id, pk);
                }
            }
            return map;
        });
    }

    private static Pk requirePk(Request req, String param) {
        String id = req.required(param);
        Pk pk = pks(req.store()).get(id);
        if (pk == null) {
            throw new ApiError(ApiError.NOT_FOUND, "PK不存在");
        }
        return pk;
    }

    private static JsonObject side(Request req, Pk pk, String which) {
        int schoolId = pk.seed.get(which).getAsInt();
        JsonObject s = SchoolEndpoints.find(req.store(), schoolId);
        JsonObject o = new JsonObject();
        o.addProperty("school_id", String.valueOf(schoolId));
        o.addProperty("logo_url", s != null ? s.get("logo").getAsString() : "");
        o.addProperty("cn_name", s != null ? s.get("cn_name").getAsString() : "");
        return o;
    }

    private static JsonObject vote(Request req, Pk pk) {
        Store.User u = req.user();
        String mine = u != null ? pk.votes.get(u.uid) : null;
        JsonObject vote = new JsonObject();
        vote.addProperty("title", pk.seed.get("title").getAsString());
        vote.addProperty("rule", pk.seed.get("rule").getAsString());
        for (String which : new String[]{"left", "right"}) {
            JsonObject o = side(req, pk, which);
            o.remove("cn_name");
            o.addProperty("votes", "left".equals(which) ? pk.leftVotes : pk.rightVotes);
            o.addProperty("is_voted", o.get("school_id").getAsString().equals(mine));
            vote.add(which, o);
        }
        return vote;
    }

    private static JsonObject commentModel(Request req, Comment c) {
        Store.User me = req.user();
        Store.User author = req.store().user(c.uid);
        JsonObject user = new JsonObject();
        user.addProperty("uid", c.uid);
        user.addProperty("username", author != null && author.username != null ? author.username : "同学" + c.uid);
        user.addProperty("avatar", author != null && author.avatar != null ? author.avatar : "");
        user.addProperty("is_mine", me != null && me.uid.equals(c.uid));
        JsonObject comment = new JsonObject();
        comment.addProperty("id", c.id);
        comment.addProperty("content", c.content);
        comment.addProperty("published_at", String.valueOf(c.publishedAt));
        comment.addProperty("photo", c.photo == null ? "" : c.photo);
        JsonObject info = new JsonObject();
        info.add("user", user);
        info.add("comment", comment);
        info.addProperty("praise", String.valueOf(c.seededPraise + c.likedBy.size()));
        info.addProperty("is_praised", me != null && c.likedBy.contains(me.uid));
        return info;
    }

    private static Comment requireComment(Request req, Pk pk) {
        String id = req.required("comment_id");
        for (Comment c : pk.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
    }

    @Override
    public void register(StubServer server) {
        // The PKs of a country, 10 a page.
        server.route("GET", "/mobile/schoolv2/school_pk_list", req -> {
            String country = req.param("country_id");
            List<JsonObject> all = new ArrayList<>();
            Map<String, Pk> pks = pks(req.store());
            synchronized (pks) {
                JsonElement seeded = SchoolEndpoints.school(req.store()).get("pks");
                for (JsonElement e : seeded.getAsJsonArray()) {
                    Pk pk = pks.get(e.getAsJsonObject().get("id").getAsString());
                    if (country != null && !country.equals(pk.seed.get("country_id").getAsString())) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("id", pk.seed.get("id").getAsString());
                    item.addProperty("title", pk.seed.get("title").getAsString());
                    // Shown as sent.
                    item.addProperty("comment_num", pk.comments.size() + "条评论");
                    item.addProperty("vote_num", (pk.leftVotes + pk.rightVotes) + "人投票");
                    JsonArray schools = new JsonArray();
                    schools.add(side(req, pk, "left"));
                    schools.add(side(req, pk, "right"));
                    item.add("schools", schools);
                    all.add(item);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : SchoolEndpoints.page(all, SchoolEndpoints.intParam(req, "page", 1), 10)) {
                list.add(o);
            }
            return list;
        });

        // SolnoTiaInfo: the two schools, the vote with the user's side, the opinions.
        server.route("GET", "/mobile/schoolv2/school_pk_detail", req -> {
            Pk pk = requirePk(req, "vote_id");
            synchronized (pk) {
                JsonObject data = new JsonObject();
                data.addProperty("id", pk.seed.get("id").getAsString());
                JsonObject banner = new JsonObject();
                banner.addProperty("pic_url", pk.seed.get("banner").getAsString());
                data.add("banner", banner);
                JsonObject schools = new JsonObject();
                for (String which : new String[]{"left", "right"}) {
                    JsonObject o = side(req, pk, which);
                    JsonObject video = new JsonObject();
                    JsonObject s = SchoolEndpoints.find(req.store(), pk.seed.get(which).getAsInt());
                    video.addProperty("pic_url", s != null ? s.get("cover").getAsString() : "");
                    video.addProperty("video_time", "01:30");
                    video.addProperty("link_url", req.baseUrl() + "/media/pk-" + pk.seed.get("id").getAsString() + "-" + which + ".mp4");
                    o.add("video", video);
                    schools.add(which, o);
                }
                data.add("schools", schools);
                data.add("vote", vote(req, pk));
                JsonObject opinions = new JsonObject();
                opinions.add("topics", pk.seed.get("topics").deepCopy());
                opinions.add("counselors", pk.seed.get("counselors").deepCopy());
                data.add("opinions", opinions);
                return data;
            }
        });

        // A vote for one side; each user votes once.
        server.route("GET", "/mobile/schoolv2/school_pk_vote", req -> {
            Store.User u = req.requireUser();
            Pk pk = requirePk(req, "vote_id");
            String schoolId = req.required("school_id");
            synchronized (pk) {
                if (pk.votes.containsKey(u.uid)) {
                    throw new ApiError(ApiError.BAD_PARAMS, "你已经投过票了");
                }
                if (schoolId.equals(pk.seed.get("left").getAsString())) {
                    pk.leftVotes++;
                } else if (schoolId.equals(pk.seed.get("right").getAsString())) {
                    pk.rightVotes++;
                } else {
                    throw new ApiError(ApiError.BAD_PARAMS, "参数错误：school_id");
                }
                pk.votes.put(u.uid, schoolId);
                return vote(req, pk);
            }
        });

        // The comments of a PK, newest first, paged by page/size.
        server.route("GET", "/mobile/schoolv2/school_pk_comment", req -> {
            Pk pk = requirePk(req, "pk_id");
            synchronized (pk) {
                JsonArray list = new JsonArray();
                for (Comment c : SchoolEndpoints.page(pk.comments, SchoolEndpoints.intParam(req, "page", 1),
                        SchoolEndpoints.intParam(req, "size", 20))) {
                    list.add(commentModel(req, c));
                }
                return list;
            }
        });

        // A new comment with text and/or a photo URL.
        server.route("GET", "/mobile/schoolv2/school_pk_post_comment", req -> {
            Store.User u = req.requireUser();
            Pk pk = requirePk(req, "pk_id");
            String content = req.param("content");
            String photo = req.param("photo");
            if ((content == null || content.trim().isEmpty()) && photo == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "评论内容不能为空");
            }
            synchronized (pk) {
                Comment c = new Comment();
                c.id = pk.seed.get("id").getAsString() + "-" + pk.nextComment++;
                c.uid = u.uid;
                c.content = content == null ? "" : content;
                c.photo = photo;
                c.publishedAt = req.store().now();
                pk.comments.add(0, c);
            }
            return "success";
        });

        // Likes: the new count.
        server.route("GET", "/mobile/schoolv2/school_pk_comment_like", req -> {
            Store.User u = req.requireUser();
            Pk pk = requirePk(req, "pk_id");
            synchronized (pk) {
                Comment c = requireComment(req, pk);
                c.likedBy.add(u.uid);
                return String.valueOf(c.seededPraise + c.likedBy.size());
            }
        });

        server.route("GET", "/mobile/schoolv2/school_pk_comment_like_cancel", req -> {
            Store.User u = req.requireUser();
            Pk pk = requirePk(req, "pk_id");
            synchronized (pk) {
                Comment c = requireComment(req, pk);
                c.likedBy.remove(u.uid);
                return String.valueOf(c.seededPraise + c.likedBy.size());
            }
        });
    }
}
