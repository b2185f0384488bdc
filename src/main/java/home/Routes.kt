/*
 * Names each quiz screen's route path; callers add any arguments as "/" segments after route(), as
 * in Answer.route() + "/0/0/60".
 */
package home

/**
 * 有奖答题（QuizActivity）的路由
 */
enum class Routes(private val path: String) {
    Home("home"),
    Integral("integral"),
    Ranking("ranking"),
    Countdown("countdown"),
    Result("result"),
    Profile("profile"),
    Wallet("wallet"),
    Prize("prize"),
    Rank("rank"),
    Answer("answer"),
    Task("task"),
    Invite("invite");

    /**
     * Returns only the bare path, with no argument pattern.
     */
    fun route() = path
}
