package com.ixtatia.spcopter;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int balance9panel = 2130837504;
        public static final int balance9panel9r = 2130837505;
        public static final int blue9button = 2130837506;
        public static final int channel9indicator = 2130837507;
        public static final int channel9panel = 2130837508;
        public static final int decrease9button = 2130837509;
        public static final int decrease9button9r = 2130837510;
        public static final int decrease9button9r9s = 2130837511;
        public static final int decrease9button9s = 2130837512;
        public static final int direction9button = 2130837513;
        public static final int direction9panel = 2130837514;
        public static final int empty9button = 2130837515;
        public static final int engine9button = 2130837516;
        public static final int engine9panel = 2130837517;
        public static final int engine9panels = 2130837518;
        public static final int fire9button = 2130837519;
        public static final int fire9button9s = 2130837520;
        public static final int flight9plans = 2130837521;
        public static final int heli2 = 2130837522;
        public static final int help = 2130837523;
        public static final int help9button = 2130837524;
        public static final int help9button9s = 2130837525;
        public static final int help9page9button = 2130837526;
        public static final int help9page9button9s = 2130837527;
        public static final int icon = 2130837528;
        public static final int increase9button = 2130837529;
        public static final int increase9button9r = 2130837530;
        public static final int increase9button9r9s = 2130837531;
        public static final int increase9button9s = 2130837532;
        public static final int indicator = 2130837533;
        public static final int introduction9text = 2130837534;
        public static final int joystick = 2130837535;
        public static final int joystick9button = 2130837536;
        public static final int joystick9button9s = 2130837537;
        public static final int menu9bg = 2130837538;
        public static final int model9panel = 2130837539;
        public static final int motion = 2130837540;
        public static final int motion9button = 2130837541;
        public static final int motion9button9s = 2130837542;
        public static final int off9button = 2130837543;
        public static final int on9button = 2130837544;
        public static final int play9back = 2130837545;
        public static final int play9back9s = 2130837546;
        public static final int play9bg9l = 2130837547;
        public static final int play9bg9l9r = 2130837548;
        public static final int play9button = 2130837549;
        public static final int play9button9s = 2130837550;
        public static final int refresh9button = 2130837551;
        public static final int refresh9button9s = 2130837552;
        public static final int return9button = 2130837553;
        public static final int return9button9s = 2130837554;
        public static final int setting9bg = 2130837555;
        public static final int setting9button = 2130837556;
        public static final int setting9button9s = 2130837557;
        public static final int small9title9text = 2130837558;
        public static final int sound9indicator = 2130837559;
        public static final int speedup = 2130837560;
        public static final int speedup9s = 2130837561;
        public static final int start9bg = 2130837562;
        public static final int start9button = 2130837563;
        public static final int stop9button = 2130837564;
        public static final int store9button = 2130837565;
        public static final int store9button9s = 2130837566;
        public static final int title = 2130837567;
        public static final int warning9text = 2130837568;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class raw {
        public static final int sound0 = 2130968576;
        public static final int sound1 = 2130968577;
        public static final int unblock = 2130968578;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }
}
