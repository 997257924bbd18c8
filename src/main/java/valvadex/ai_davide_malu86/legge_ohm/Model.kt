package valvadex.ai_davide_malu86.legge_ohm

/**
 * One row of the other-apps list: app name, installed or not-installed label, icon.
 */
class Model(val title: String, val installed: String, val img: Int)
