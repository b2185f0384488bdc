/*
 * Route names for the PK quiz navigation, one per step from quiz to ranking.
 */
package routes

/** PK（PKQuizActivity）的路由 */
enum class Routes(val route: String) {
    Quiz("quiz"),
    DownTime("downTime"),
    Match("match"),
    Result("result"),
    Ranking("ranking")
}
