/*
 * Has a single scenario, while ZEGO's enum lists several.
 */
package im.zego.zegoexpress.constants;

/** Stand-in for ZEGO Express's engine scenarios (the one the app uses). */
public enum ZegoScenario {
    HIGH_QUALITY_CHATROOM
}
