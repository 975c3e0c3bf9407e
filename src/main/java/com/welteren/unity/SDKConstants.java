/*
 * Build-time switches and keys held as static final constants. Java inlines such values into the
 * classes that read them, so changing one means recompiling those classes.
 */
package com.welteren.unity;

public class SDKConstants {
    public static final boolean EnableTalkingData = true;
    public static final boolean EnableXG = false;
    public static final boolean IsSmallPackage = false;
    public static final String TalkingDataKeyInMeta = "TalkingDataKey";//TalkingData key name in meta-data
    public static final String TalkingDataKey = "YOUR_TALKINGDATA_APP_KEY";//TalkingData key
    public static final String TalkingDataChannel = "ANDROID";
    public static final boolean BuildWithAS = true;
}
