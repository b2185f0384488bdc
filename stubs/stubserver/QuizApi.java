/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The prize quiz, its props, points ("积分") and PK duels, all computed from what the store holds:
 * questions come from questions.json, the rules (chances, scores, props, prizes, tasks, texts) from
 * quiz.json next to this class. Rounds and duels are Store.quizRounds, points records
 * Store.quizPoints (the balance is their sum), props Store.quizProps, invitations Store.quizInvites,
 * exchanged prizes Store.quizExchanged.
 *   /activity/answer/{enter,start,submit/{id},score,ranking,weekRank}, /activity/props[/problem,/use],
 *   /activity/integral/{details,records,goods,exchange}, /activity/invite/bind, /activity/float,
 *   /activity/duel/{details,match,start,submit/{id},ranking}.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class QuizApi {
    private static final String ANSWER = "answer";
    private static final String DUEL = "duel";
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM月dd日");

    private final Store store;
    private final JSONObject config = JSON.parseObject(load("quiz.json"));
    private final Map<Long, JSONObject> questions = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private QuizApi(Store store) {
        this.store = store;
        JSONArray array = JSON.parseArray(load("questions.json"));
        for (int i = 0; i < array.size(); i++) questions.put(array.getJSONObject(i).getLong("id"), array.getJSONObject(i));
    }

    static void register(BackendServer server) {
        QuizApi api = new QuizApi(server.store());
        Store store = server.store();

        server.route("GET", "/activity/answer/enter", true, r -> {
            synchronized (store) {
                return api.enter(r.user);
            }
        });

        // A new round: one chance less, problemsPerRound questions in turn through the list.
        server.route("POST", "/activity/answer/start", true, r -> {
            synchronized (store) {
                if (api.enter(r.user).getIntValue("allowAnswerNum") <= 0) throw new ApiException(ApiException.BAD_REQUEST, "今日答题次数已用完");
                int started = api.rounds(r.user.id, ANSWER, false, null).size();
                int count = api.config.getIntValue("problemsPerRound");
                List<Long> ids = new ArrayList<>(api.questions.keySet());
                List<Long> chosen = new ArrayList<>();
                for (int i = 0; i < count; i++) chosen.add(ids.get((started * count + i) % ids.size()));
                return api.problem(api.newRound(r.user.id, ANSWER, chosen));
            }
        });

        // AnswerBean {answerTime, problems[{id, chooses[{id, userChoice}]}]}: graded, points added.
        server.route("POST", "/activity/answer/submit/*", true, r -> {
            synchronized (store) {
                JSONObject round = api.ownRound(r, r.tail, ANSWER);
                api.grade(round, JSON.parseObject(r.body));
                api.addPoints(r.user.id, "答题得分", round.getIntValue("score"), null);
                api.settleTasks(r.user.id);
                return api.score(round);
            }
        });

        server.route("GET", "/activity/answer/score", true, r -> {
            synchronized (store) {
                List<JSONObject> mine = api.rounds(r.user.id, ANSWER, true, null);
                if (mine.isEmpty()) throw new ApiException(ApiException.BAD_REQUEST, "还没有答题成绩");
                return api.score(mine.get(mine.size() - 1));
            }
        });

        server.route("GET", "/activity/answer/ranking", true, r -> {
            synchronized (store) {
                List<JSONObject> best = api.dayRanking(LocalDate.now());
                JSONObject o = new JSONObject(true);
                o.put("bulletinText", best.isEmpty() ? "今天还没有人答题"
                        : "今日已有" + best.size() + "人上榜，第一名" + api.nickname(best.get(0).getString("userId")) + "得" + best.get(0).getIntValue("score") + "分");
                JSONArray users = new JSONArray();
                for (JSONObject b : best) users.add(api.rankUser(b.getString("userId"), b.getIntValue("score") + "分 用时" + b.getIntValue("answerTime") + "秒"));
                o.put("users", users);
                return o;
            }
        });

        server.route("GET", "/activity/answer/weekRank", true, r -> {
            synchronized (store) {
                return api.weekRank();
            }
        });

        server.route("GET", "/activity/props", true, r -> {
            synchronized (store) {
                return api.props(r.user.id);
            }
        });

        // The one extra question of a prop: the first after the round's own ones.
        server.route("GET", "/activity/props/problem", true, r -> {
            synchronized (store) {
                JSONObject round = api.propRound(r, r.require("answerId", "缺少答题记录"));
                long last = (Long) round.getJSONArray("problemIds").get(round.getJSONArray("problemIds").size() - 1);
                List<Long> ids = new ArrayList<>(api.questions.keySet());
                Long next = null;
                for (int i = 1; i <= ids.size() && next == null; i++) {
                    Long id = ids.get((ids.indexOf(last) + i) % ids.size());
                    if (!round.getJSONArray("problemIds").contains(id)) next = id;
                }
                round.put("propProblemId", next);
                return api.hidden(next, 1);
            }
        });

        // ?type=, UsePropsBody {answerId, answerProblem}: one prop spent; a right answer adds to the round.
        server.route("POST", "/activity/props/use", true, r -> {
            synchronized (store) {
                int type = r.intParam("type", 0);
                JSONObject body = JSON.parseObject(r.body);
                JSONObject round = api.propRound(r, body.getString("answerId"));
                JSONObject prop = api.propConfig(type);
                Map<Integer, Integer> held = api.held(r.user.id);
                if (held.getOrDefault(type, 0) <= 0) throw new ApiException(ApiException.BAD_REQUEST, prop.getString("title") + "不足");
                JSONObject problem = body.getJSONObject("answerProblem");
                if (problem == null || !problem.getLong("id").equals(round.getLong("propProblemId"))) throw new ApiException(ApiException.BAD_REQUEST, "题目不符");
                held.put(type, held.get(type) - 1);
                boolean right = api.right(problem);
                int delta = right ? api.config.getIntValue("scorePerProblem") * type : 0;
                round.put("propUsed", type);
                round.getJSONArray("problemIds").add(problem.getLong("id"));
                round.getJSONObject("choices").put(problem.getString("id"), api.chosen(problem));
                round.put("right", round.getIntValue("right") + (right ? 1 : 0));
                round.put("score", round.getIntValue("score") + delta);
                round.put("updateTime", Feed.now());
                if (delta > 0) api.addPoints(r.user.id, "使用" + prop.getString("title") + "加分", delta, null);
                JSONObject o = new JSONObject(true);
                o.put("answerTime", round.getLongValue("answerTime"));
                o.put("updateTime", round.getString("updateTime"));
                o.put("id", round.getLongValue("id"));
                o.put("type", type);
                JSONArray problems = new JSONArray();
                problems.add(api.revealed(problem.getLong("id"), round));
                o.put("problems", problems);
                o.put("returnText", right ? "回答正确，本轮+" + delta + "分" : "回答错误，本轮得分不变");
                o.put("score", round.getIntValue("score"));
                o.put("qrCodeUrl", "");
                o.put("state", right ? 1 : 2);
                o.put("waitTime", 0);
                return o;
            }
        });

        server.route("GET", "/activity/integral/details", true, r -> {
            synchronized (store) {
                api.settleTasks(r.user.id);
                JSONObject o = new JSONObject(true);
                o.put("integralNum", api.balance(r.user.id));
                o.put("integralRule", api.config.getString("integralRule"));
                o.put("integralTasks", api.tasks(r.user.id));
                int invited = 0, got = 0;
                for (JSONObject p : store.quizPoints) {
                    if (p.getString("userId").equals(r.user.id) && p.getString("invitee") != null) {
                        invited++;
                        got += p.getIntValue("integralNum");
                    }
                }
                o.put("inviteGetIntegralNum", got);
                o.put("invitePeopleNum", invited);
                return o;
            }
        });

        server.route("GET", "/activity/integral/records", true, r -> {
            synchronized (store) {
                JSONArray list = new JSONArray();
                for (int i = store.quizPoints.size() - 1; i >= 0; i--) {
                    JSONObject p = store.quizPoints.get(i);
                    if (p.getString("userId").equals(r.user.id)) list.add(p);
                }
                return list;
            }
        });

        server.route("GET", "/activity/integral/goods", true, r -> {
            synchronized (store) {
                JSONArray list = new JSONArray();
                for (Object g : api.config.getJSONArray("goods")) list.add(api.good((JSONObject) g));
                return list;
            }
        });

        // A prize for its points while in stock; a prop prize goes to the user's props.
        server.route("POST", "/activity/integral/exchange", true, r -> {
            synchronized (store) {
                long id = Long.parseLong(r.require("id", "缺少奖品"));
                JSONObject good = null;
                for (Object g : api.config.getJSONArray("goods")) if (((JSONObject) g).getLongValue("id") == id) good = api.good((JSONObject) g);
                if (good == null) throw new ApiException(ApiException.NOT_FOUND, "奖品不存在");
                if (good.getIntValue("inventoryNum") <= 0) throw new ApiException(ApiException.BAD_REQUEST, "库存不足");
                if (api.balance(r.user.id) < good.getIntValue("integralNum")) throw new ApiException(ApiException.BAD_REQUEST, "积分不足");
                store.quizExchanged.merge(id, 1, Integer::sum);
                api.addPoints(r.user.id, "兑换" + good.getString("title"), -good.getIntValue("integralNum"), null);
                if (good.getIntValue("goodsType") == 1) api.held(r.user.id).merge(good.getIntValue("type"), 1, Integer::sum);
                return api.balance(r.user.id);
            }
        });

        // A friend's code once: the friend gets inviteReward points, this user a chance more today.
        server.route("POST", "/activity/invite/bind", true, r -> {
            synchronized (store) {
                String code = r.require("code", "请输入邀请码");
                if (store.quizInvites.containsKey(r.user.id)) throw new ApiException(ApiException.BAD_REQUEST, "已填写过邀请码");
                if (code.equals(api.inviteCode(r.user.id))) throw new ApiException(ApiException.BAD_REQUEST, "不能填写自己的邀请码");
                Store.User inviter = code.startsWith("Q") ? store.user(code.substring(1)) : null;
                if (inviter == null) throw new ApiException(ApiException.BAD_REQUEST, "邀请码无效");
                JSONObject invite = new JSONObject(true);
                invite.put("inviterId", inviter.id);
                invite.put("day", LocalDate.now().toString());
                store.quizInvites.put(r.user.id, invite);
                api.addPoints(inviter.id, "邀请好友" + r.user.nickname, api.config.getIntValue("inviteReward"), r.user.id);
                api.settleTasks(inviter.id);
                return null;
            }
        });

        server.route("GET", "/activity/float", false, r -> {
            JSONObject o = new JSONObject(true);
            o.put("floatUrl", api.config.getString("floatUrl"));
            o.put("activityType", api.config.getIntValue("floatType"));
            return o;
        });

        server.route("GET", "/activity/duel/details", true, r -> {
            synchronized (store) {
                JSONObject duel = api.config.getJSONObject("duel");
                int wins = 0;
                for (JSONObject d : api.rounds(r.user.id, DUEL, true, null)) if (d.getIntValue("userState") == 1) wins++;
                JSONObject o = new JSONObject(true);
                o.put("winTitle", "胜者得" + 2 * duel.getIntValue("consume") + "积分");
                o.put("integralNum", api.balance(r.user.id));
                o.put("duelRule", duel.getString("rule"));
                o.put("consumeIntegralNum", duel.getIntValue("consume"));
                o.put("timeLimit", duel.getIntValue("timeLimit"));
                o.put("duelRecord", wins);
                return o;
            }
        });

        // Answerers other than this user, nearest best score first; the nearest is the competitor.
        server.route("POST", "/activity/duel/match", true, r -> {
            synchronized (store) {
                api.checkDuelPoints(r.user.id);
                List<String> candidates = api.candidates(r.user.id);
                if (candidates.isEmpty()) throw new ApiException(ApiException.BAD_REQUEST, "暂无可匹配的对手");
                JSONArray list = new JSONArray();
                for (String id : candidates.subList(0, Math.min(5, candidates.size()))) list.add(api.rankUser(id, api.best(id) + "分"));
                JSONObject o = new JSONObject(true);
                o.put("competitorList", list);
                // a copy: fastjson writes a second reference to one object as {"$ref": ...}
                o.put("competitor", new JSONObject(new LinkedHashMap<>(list.getJSONObject(0))));
                return o;
            }
        });

        // Spends the stake; the questions are those the competitor has answered, then others.
        server.route("POST", "/activity/duel/start", true, r -> {
            synchronized (store) {
                String competitorId = r.require("competitorUserId", "请先匹配对手");
                if (!api.candidates(r.user.id).contains(competitorId)) throw new ApiException(ApiException.BAD_REQUEST, "对手不存在");
                api.checkDuelPoints(r.user.id);
                int count = api.config.getJSONObject("duel").getIntValue("problems");
                List<Long> chosen = new ArrayList<>();
                for (Long id : api.answered(competitorId).keySet()) if (chosen.size() < count) chosen.add(id);
                for (Long id : api.questions.keySet()) if (chosen.size() < count && !chosen.contains(id)) chosen.add(id);
                api.addPoints(r.user.id, "PK消耗", -api.config.getJSONObject("duel").getIntValue("consume"), null);
                JSONObject round = api.newRound(r.user.id, DUEL, chosen);
                round.put("competitorId", competitorId);
                return api.problem(round);
            }
        });

        // The competitor's side: their last answer to each question and their best round's pace.
        server.route("POST", "/activity/duel/submit/*", true, r -> {
            synchronized (store) {
                JSONObject round = api.ownRound(r, r.tail, DUEL);
                api.grade(round, JSON.parseObject(r.body));
                String competitorId = round.getString("competitorId");
                Map<Long, Boolean> theirs = api.answered(competitorId);
                int per = api.config.getIntValue("scorePerProblem");
                int theirScore = 0;
                for (Object id : round.getJSONArray("problemIds")) if (Boolean.TRUE.equals(theirs.get((Long) id))) theirScore += per;
                JSONObject theirBest = api.bestRound(competitorId);
                int n = round.getJSONArray("problemIds").size();
                long theirTime = (theirBest.getLongValue("answerTime") * n + api.config.getIntValue("problemsPerRound") - 1) / api.config.getIntValue("problemsPerRound");
                int myScore = round.getIntValue("score");
                long myTime = round.getLongValue("answerTime");
                int state = myScore != theirScore ? (myScore > theirScore ? 1 : 2) : myTime != theirTime ? (myTime < theirTime ? 1 : 2) : 3;
                int consume = api.config.getJSONObject("duel").getIntValue("consume");
                String award = null;
                if (state == 1) {
                    api.addPoints(r.user.id, "PK胜利", 2 * consume, null);
                    award = "+" + 2 * consume + "积分";
                } else if (state == 3) {
                    api.addPoints(r.user.id, "PK平局退还", consume, null);
                    award = "+" + consume + "积分";
                }
                round.put("userState", state);
                api.settleTasks(r.user.id);
                JSONObject o = new JSONObject(true);
                o.put("duelState", 1);
                o.put("userState", state);
                o.put("id", round.getLongValue("id"));
                o.put("userAward", award);
                o.put("userSlogan", state == 1 ? "恭喜你赢了！" : state == 2 ? "很遗憾，你输了" : "平局");
                o.put("user", api.pkUser(r.user.id, myScore, myTime));
                o.put("competitorUser", api.pkUser(competitorId, theirScore, theirTime));
                return o;
            }
        });

        server.route("GET", "/activity/duel/ranking", true, r -> {
            synchronized (store) {
                Map<String, JSONObject> best = new LinkedHashMap<>();
                for (JSONObject d : store.quizRounds) {
                    if (!DUEL.equals(d.getString("kind")) || !d.getBooleanValue("submitted")) continue;
                    best.merge(d.getString("userId"), d, (a, b) -> BETTER.compare(a, b) <= 0 ? a : b);
                }
                List<JSONObject> sorted = new ArrayList<>(best.values());
                sorted.sort(BETTER);
                JSONArray list = new JSONArray();
                for (JSONObject d : sorted) list.add(api.pkUser(d.getString("userId"), d.getIntValue("score"), d.getLongValue("answerTime")));
                return list;
            }
        });
    }

    /** Higher score first, then less time. */
    private static final Comparator<JSONObject> BETTER = Comparator.<JSONObject>comparingInt(o -> -o.getIntValue("score"))
            .thenComparingLong(o -> o.getLongValue("answerTime"));

    private JSONObject enter(Store.User user) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        JSONObject invite = store.quizInvites.get(user.id);
        int chances = config.getIntValue("dailyChances") + (invite != null && today.toString().equals(invite.getString("day")) ? 1 : 0)
                - rounds(user.id, ANSWER, false, today).size();
        JSONObject o = new JSONObject(true);
        o.put("allowAnswerNum", Math.max(0, chances));
        o.put("answerStartTime", monday.format(MONTH_DAY));
        o.put("answerStartDetails", config.getString("answerStartDetails"));
        o.put("answerEndTime", monday.plusDays(6).format(MONTH_DAY));
        o.put("answerEndTimeDetails", config.getString("answerEndDetails"));
        o.put("answerRule", config.getString("answerRule"));
        o.put("dayRankingTime", today.format(MONTH_DAY));
        o.put("dayRankingDetails", config.getString("dayRankingDetails"));
        o.put("weekRankingTime", monday.plusDays(6).format(MONTH_DAY));
        o.put("weekRankingDetails", config.getString("weekRankingDetails"));
        o.put("rankingUrl", "");
        o.put("userInvitationCode", inviteCode(user.id));
        o.put("invitationFlag", invite == null ? 0 : 1);
        o.put("timeLimit", config.getIntValue("timeLimit"));
        o.put("answerScope", config.getString("answerScope"));
        return o;
    }

    private String inviteCode(String userId) {
        return "Q" + userId;
    }

    private JSONObject newRound(String userId, String kind, List<Long> problemIds) {
        JSONObject round = new JSONObject(true);
        round.put("id", nextId.getAndIncrement());
        round.put("userId", userId);
        round.put("kind", kind);
        round.put("day", LocalDate.now().toString());
        round.put("problemIds", new JSONArray(new ArrayList<>(problemIds)));
        round.put("choices", new JSONObject(true));
        round.put("submitted", false);
        round.put("createTime", Feed.now());
        store.quizRounds.add(round);
        return round;
    }

    /** A user's rounds of a kind, oldest first; only submitted ones if asked, only one day's if given. */
    private List<JSONObject> rounds(String userId, String kind, boolean submitted, LocalDate day) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject round : store.quizRounds) {
            if (!round.getString("userId").equals(userId) || !kind.equals(round.getString("kind"))) continue;
            if (submitted && !round.getBooleanValue("submitted")) continue;
            if (day != null && !day.toString().equals(round.getString("day"))) continue;
            list.add(round);
        }
        return list;
    }

    private JSONObject ownRound(Request r, String id, String kind) throws ApiException {
        for (JSONObject round : store.quizRounds) {
            if (round.getString("id").equals(id) && round.getString("userId").equals(r.user.id) && kind.equals(round.getString("kind"))) {
                if (round.getBooleanValue("submitted")) throw new ApiException(ApiException.BAD_REQUEST, "已经交过卷了");
                return round;
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "答题记录不存在");
    }

    /** The user's submitted answer round that a prop is for, while no prop was used on it. */
    private JSONObject propRound(Request r, String id) throws ApiException {
        for (JSONObject round : rounds(r.user.id, ANSWER, true, null)) {
            if (!round.getString("id").equals(id)) continue;
            if (round.get("propUsed") != null) throw new ApiException(ApiException.BAD_REQUEST, "本轮已使用过道具");
            return round;
        }
        throw new ApiException(ApiException.NOT_FOUND, "答题记录不存在");
    }

    /** Grades an AnswerBean against the round's questions. */
    private void grade(JSONObject round, JSONObject answer) {
        Map<Long, JSONObject> given = new HashMap<>();
        JSONArray problems = answer.getJSONArray("problems");
        if (problems != null) for (int i = 0; i < problems.size(); i++) given.put(problems.getJSONObject(i).getLong("id"), problems.getJSONObject(i));
        int right = 0;
        for (Object id : round.getJSONArray("problemIds")) {
            JSONObject problem = given.get((Long) id);
            JSONObject choice = problem == null ? new JSONObject() : problem;
            choice.put("id", id);
            round.getJSONObject("choices").put(String.valueOf(id), chosen(choice));
            if (right(choice)) right++;
        }
        round.put("right", right);
        round.put("score", right * config.getIntValue("scorePerProblem"));
        round.put("answerTime", Math.max(1, answer.getLongValue("answerTime")));
        round.put("submitted", true);
        round.put("updateTime", Feed.now());
    }

    /** The choice ids a ProblemBean marks chosen (userChoice 1). */
    private JSONArray chosen(JSONObject problem) {
        JSONArray ids = new JSONArray();
        JSONArray chooses = problem.getJSONArray("chooses");
        if (chooses != null) for (int i = 0; i < chooses.size(); i++) {
            if (chooses.getJSONObject(i).getIntValue("userChoice") == 1) ids.add(chooses.getJSONObject(i).getLong("id"));
        }
        return ids;
    }

    /** Right when exactly the correct choices are chosen. */
    private boolean right(JSONObject problem) {
        Set<Long> chosen = new HashSet<>(chosen(problem).toJavaList(Long.class));
        Set<Long> correct = new HashSet<>();
        JSONObject question = questions.get(problem.getLong("id"));
        for (Object c : question.getJSONArray("chooses")) if (((JSONObject) c).getIntValue("correctFlag") == 1) correct.add(((JSONObject) c).getLong("id"));
        return chosen.equals(correct);
    }

    /** A question as the app asks it: no right answer shown. */
    private JSONObject hidden(Long id, int num) {
        JSONObject question = questions.get(id);
        JSONObject o = new JSONObject(true);
        o.put("answerType", question.getIntValue("answerType"));
        o.put("id", id);
        o.put("problemDescribe", question.getString("problemDescribe"));
        o.put("problemUrl", null);
        o.put("problemNum", num);
        JSONArray chooses = new JSONArray();
        for (Object c : question.getJSONArray("chooses")) {
            JSONObject choose = new JSONObject(true);
            choose.put("id", ((JSONObject) c).getLong("id"));
            choose.put("answerDescribe", ((JSONObject) c).getString("answerDescribe"));
            choose.put("userChoice", 0);
            choose.put("correctFlag", 0);
            chooses.add(choose);
        }
        o.put("chooses", chooses);
        return o;
    }

    /** A graded question: the user's choices and the right ones. */
    private JSONObject revealed(Long id, JSONObject round) {
        JSONObject o = hidden(id, round.getJSONArray("problemIds").indexOf(id) + 1);
        JSONArray mine = round.getJSONObject("choices").getJSONArray(String.valueOf(id));
        JSONArray original = questions.get(id).getJSONArray("chooses");
        for (int i = 0; i < original.size(); i++) {
            JSONObject choose = o.getJSONArray("chooses").getJSONObject(i);
            choose.put("correctFlag", original.getJSONObject(i).getIntValue("correctFlag"));
            choose.put("userChoice", mine != null && mine.contains(choose.getLong("id")) ? 1 : 0);
        }
        return o;
    }

    /** Problem {id, answerProblems}. */
    private JSONObject problem(JSONObject round) {
        JSONObject o = new JSONObject(true);
        o.put("id", round.getLongValue("id"));
        JSONArray list = new JSONArray();
        JSONArray ids = round.getJSONArray("problemIds");
        for (int i = 0; i < ids.size(); i++) list.add(hidden((Long) ids.get(i), i + 1));
        o.put("answerProblems", list);
        return o;
    }

    /** ScoreBean of a submitted round, with today's rank of the user. */
    private JSONObject score(JSONObject round) {
        List<JSONObject> best = dayRanking(LocalDate.parse(round.getString("day")));
        int rank = 0;
        for (int i = 0; i < best.size(); i++) if (best.get(i).getString("userId").equals(round.getString("userId"))) rank = i + 1;
        JSONObject o = new JSONObject(true);
        o.put("answerTime", round.getLongValue("answerTime"));
        o.put("updateTime", round.getString("updateTime"));
        o.put("id", round.getLongValue("id"));
        JSONArray problems = new JSONArray();
        for (Object id : round.getJSONArray("problemIds")) problems.add(revealed((Long) id, round));
        o.put("problems", problems);
        o.put("returnText", "答对" + round.getIntValue("right") + "/" + round.getJSONArray("problemIds").size() + "题，今日排名第" + rank + "名");
        o.put("score", round.getIntValue("score"));
        o.put("qrCodeUrl", "");
        return o;
    }

    /** Each user's best submitted answer round of the day, best first. */
    private List<JSONObject> dayRanking(LocalDate day) {
        Map<String, JSONObject> best = new LinkedHashMap<>();
        for (JSONObject round : store.quizRounds) {
            if (!ANSWER.equals(round.getString("kind")) || !round.getBooleanValue("submitted") || !day.toString().equals(round.getString("day"))) continue;
            best.merge(round.getString("userId"), round, (a, b) -> BETTER.compare(a, b) <= 0 ? a : b);
        }
        List<JSONObject> list = new ArrayList<>(best.values());
        list.sort(BETTER);
        return list;
    }

    private JSONObject weekRank() {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        Map<String, JSONObject> sums = new LinkedHashMap<>();
        for (int d = 0; d < 7; d++) {
            for (JSONObject b : dayRanking(monday.plusDays(d))) {
                JSONObject sum = sums.computeIfAbsent(b.getString("userId"), k -> new JSONObject());
                sum.put("userId", b.getString("userId"));
                sum.put("score", sum.getIntValue("score") + b.getIntValue("score"));
                sum.put("answerTime", sum.getLongValue("answerTime") + b.getLongValue("answerTime"));
            }
        }
        List<JSONObject> sorted = new ArrayList<>(sums.values());
        sorted.sort(BETTER);
        JSONObject o = new JSONObject(true);
        JSONObject week = config.getJSONObject("week");
        for (String k : week.keySet()) o.put(k, week.getString(k));
        JSONArray users = new JSONArray();
        for (JSONObject s : sorted) users.add(rankUser(s.getString("userId"), s.getIntValue("score") + "分 用时" + s.getLongValue("answerTime") + "秒"));
        o.put("users", users);
        o.put("weekDate", monday.format(MONTH_DAY) + "-" + monday.plusDays(6).format(MONTH_DAY));
        return o;
    }

    private String nickname(String userId) {
        Store.User user = store.user(userId);
        return user == null ? "" : user.nickname;
    }

    /** The quiz's User {answerTime, headUrl, id, nickname, username}. */
    private JSONObject rankUser(String userId, String answerTime) {
        Store.User user = store.user(userId);
        JSONObject o = new JSONObject(true);
        o.put("answerTime", answerTime);
        o.put("headUrl", user.headUrl);
        o.put("id", Integer.parseInt(user.id));
        o.put("nickname", user.nickname);
        o.put("username", user.txId);
        return o;
    }

    private JSONObject pkUser(String userId, int score, long time) {
        Store.User user = store.user(userId);
        JSONObject o = new JSONObject(true);
        o.put("answerScore", score);
        o.put("answerTime", time);
        o.put("headUrl", user.headUrl);
        o.put("id", user.id);
        o.put("nickname", user.nickname);
        o.put("username", user.txId);
        return o;
    }

    private Map<Integer, Integer> held(String userId) {
        return store.quizProps.computeIfAbsent(userId, k -> {
            Map<Integer, Integer> gift = new LinkedHashMap<>();
            for (Object p : config.getJSONArray("props")) gift.put(((JSONObject) p).getIntValue("type"), ((JSONObject) p).getIntValue("gift"));
            return gift;
        });
    }

    private JSONObject propConfig(int type) throws ApiException {
        for (Object p : config.getJSONArray("props")) if (((JSONObject) p).getIntValue("type") == type) return (JSONObject) p;
        throw new ApiException(ApiException.BAD_REQUEST, "道具不存在");
    }

    /** PropsBean list: usable (useFlag 1) on the last answer round while it has no prop used. */
    private JSONArray props(String userId) {
        List<JSONObject> mine = rounds(userId, ANSWER, true, null);
        JSONObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        JSONArray list = new JSONArray();
        for (Object c : config.getJSONArray("props")) {
            JSONObject p = (JSONObject) c;
            int num = held(userId).getOrDefault(p.getIntValue("type"), 0);
            JSONObject o = new JSONObject(true);
            o.put("id", p.getIntValue("type"));
            o.put("title", p.getString("title"));
            o.put("coverUrl", p.getString("coverUrl"));
            o.put("num", num);
            o.put("activityAnswerId", last == null ? null : last.getLong("id"));
            o.put("type", p.getIntValue("type"));
            boolean open = last != null && last.get("propUsed") == null;
            o.put("useFlag", open && num > 0 ? 1 : 0);
            o.put("answerPropsState", last == null ? 3 : open ? 1 : 2);
            o.put("details", p.getString("details"));
            list.add(o);
        }
        return list;
    }

    private int balance(String userId) {
        int sum = 0;
        for (JSONObject p : store.quizPoints) if (p.getString("userId").equals(userId)) sum += p.getIntValue("integralNum");
        return sum;
    }

    /** A points record: type 1 income, 2 expense; invitee marks an invitation's reward. */
    private JSONObject addPoints(String userId, String details, int num, String invitee) {
        JSONObject p = new JSONObject(true);
        p.put("id", nextId.getAndIncrement());
        p.put("userId", userId);
        p.put("createTime", Feed.now());
        p.put("details", details);
        p.put("integralNum", num);
        p.put("type", num >= 0 ? 1 : 2);
        if (invitee != null) p.put("invitee", invitee);
        store.quizPoints.add(p);
        return p;
    }

    private void checkDuelPoints(String userId) throws ApiException {
        if (balance(userId) < config.getJSONObject("duel").getIntValue("consume")) throw new ApiException(ApiException.BAD_REQUEST, "积分不足，无法PK");
    }

    private JSONObject good(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.putAll(g);
        o.put("inventoryNum", g.getIntValue("inventoryNum") - store.quizExchanged.getOrDefault(g.getLongValue("id"), 0));
        return o;
    }

    /** IntegralTask list with today's progress (invitations: all of them). */
    private JSONArray tasks(String userId) {
        JSONArray list = new JSONArray();
        for (Object c : config.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) c;
            JSONObject o = new JSONObject(true);
            o.put("completeTaskNum", Math.min(progress(userId, t.getString("kind")), t.getIntValue("taskMaxNum")));
            o.put("details", t.getString("details"));
            o.put("id", t.getIntValue("id"));
            o.put("integralNum", t.getIntValue("integralNum"));
            o.put("taskMaxNum", t.getIntValue("taskMaxNum"));
            list.add(o);
        }
        return list;
    }

    private int progress(String userId, String kind) {
        switch (kind) {
            case ANSWER:
            case DUEL:
                return rounds(userId, kind, true, LocalDate.now()).size();
            default:
                int n = 0;
                for (JSONObject invite : store.quizInvites.values()) if (invite.getString("inviterId").equals(userId)) n++;
                return n;
        }
    }

    /** Rewards each finished task once (daily ones once a day). */
    private void settleTasks(String userId) {
        for (Object c : config.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) c;
            if (progress(userId, t.getString("kind")) < t.getIntValue("taskMaxNum")) continue;
            String key = t.getString("id") + ("invite".equals(t.getString("kind")) ? "" : "@" + LocalDate.now());
            boolean paid = false;
            for (JSONObject p : store.quizPoints) if (p.getString("userId").equals(userId) && key.equals(p.getString("task"))) paid = true;
            if (!paid) addPoints(userId, "完成任务：" + t.getString("details"), t.getIntValue("integralNum"), null).put("task", key);
        }
    }

    /** Users with a submitted answer round, other than userId, nearest best score to userId's first. */
    private List<String> candidates(String userId) {
        int mine = best(userId);
        List<String> list = new ArrayList<>();
        for (JSONObject round : store.quizRounds) {
            String id = round.getString("userId");
            if (ANSWER.equals(round.getString("kind")) && round.getBooleanValue("submitted") && !id.equals(userId) && !list.contains(id)) list.add(id);
        }
        list.sort(Comparator.comparingInt(id -> Math.abs(best(id) - mine)));
        return list;
    }

    private JSONObject bestRound(String userId) {
        List<JSONObject> mine = rounds(userId, ANSWER, true, null);
        mine.sort(BETTER);
        return mine.isEmpty() ? new JSONObject() : mine.get(0);
    }

    private int best(String userId) {
        return bestRound(userId).getIntValue("score");
    }

    /** Whether the user's last answer to each question they met in answer rounds was right. */
    private Map<Long, Boolean> answered(String userId) {
        Map<Long, Boolean> map = new LinkedHashMap<>();
        for (JSONObject round : rounds(userId, ANSWER, true, null)) {
            for (Object id : round.getJSONArray("problemIds")) {
                JSONObject problem = revealed((Long) id, round);
                map.put((Long) id, right(problem));
            }
        }
        return map;
    }

    private static String load(String file) {
        return BackendServer.resource(file);
    }
}
