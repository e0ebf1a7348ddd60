package com.symerix.dzk;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int BLACK = 2131099648;
        public static final int WHITE = 2131099649;
        public static final int green = 2131099650;
    }

    public static final class drawable {
        public static final int easy_a = 2130837504;
        public static final int easy_b = 2130837505;
        public static final int game_av_a = 2130837506;
        public static final int game_av_b = 2130837507;
        public static final int game_av_c = 2130837508;
        public static final int game_av_d = 2130837509;
        public static final int game_ball_a = 2130837510;
        public static final int game_ball_a_small = 2130837511;
        public static final int game_ball_b = 2130837512;
        public static final int game_bg = 2130837513;
        public static final int game_brick_a = 2130837514;
        public static final int game_brick_aa = 2130837515;
        public static final int game_brick_ab = 2130837516;
        public static final int game_brick_b = 2130837517;
        public static final int game_brick_c = 2130837518;
        public static final int game_brick_d = 2130837519;
        public static final int game_brick_e = 2130837520;
        public static final int game_brick_f = 2130837521;
        public static final int game_brick_g = 2130837522;
        public static final int game_brick_h = 2130837523;
        public static final int game_energy_b = 2130837524;
        public static final int game_energy_c = 2130837525;
        public static final int game_energy_e = 2130837526;
        public static final int game_energy_f = 2130837527;
        public static final int game_level = 2130837528;
        public static final int game_level_title = 2130837529;
        public static final int game_life = 2130837530;
        public static final int game_score = 2130837531;
        public static final int game_set_bg = 2130837532;
        public static final int game_set_pause = 2130837533;
        public static final int game_set_pause_bg = 2130837534;
        public static final int game_set_play = 2130837535;
        public static final int game_store = 2130837536;
        public static final int gameover = 2130837537;
        public static final int hard_a = 2130837538;
        public static final int hard_b = 2130837539;
        public static final int help_name = 2130837540;
        public static final int icon = 2130837541;
        public static final int ic_launcher = 2130837571;
        public static final int level_background = 2130837542;
        public static final int main_bg = 2130837543;
        public static final int main_bg_leaves = 2130837544;
        public static final int main_button_manual_a = 2130837545;
        public static final int main_button_manual_b = 2130837546;
        public static final int main_button_play_a = 2130837547;
        public static final int main_button_play_b = 2130837548;
        public static final int main_button_score_a = 2130837549;
        public static final int main_button_score_b = 2130837550;
        public static final int main_manual = 2130837551;
        public static final int main_play = 2130837552;
        public static final int main_score = 2130837553;
        public static final int main_title = 2130837554;
        public static final int medium_a = 2130837555;
        public static final int medium_b = 2130837556;
        public static final int menu = 2130837557;
        public static final int menu_aa = 2130837558;
        public static final int menu_ab = 2130837559;
        public static final int menu_ba = 2130837560;
        public static final int menu_bb = 2130837561;
        public static final int score_background = 2130837562;
        public static final int score_name = 2130837563;
        public static final int score_title = 2130837564;
        public static final int setting_bg = 2130837565;
        public static final int setting_head_a = 2130837566;
        public static final int setting_head_b = 2130837567;
        public static final int sound = 2130837568;
        public static final int sound_close = 2130837569;
        public static final int stageclear = 2130837570;
    }

    public static final class id {
        public static final int ad = 2131165209;
        public static final int background = 2131165188;
        public static final int btn = 2131165208;
        public static final int button_manual = 2131165192;
        public static final int button_play = 2131165191;
        public static final int button_score = 2131165193;
        public static final int finish_level = 2131165197;
        public static final int gameView = 2131165184;
        public static final int help_title = 2131165194;
        public static final int high_score = 2131165187;
        public static final int how_to_play = 2131165195;
        public static final int level_difficulty = 2131165198;
        public static final int level_easy = 2131165204;
        public static final int level_hard = 2131165206;
        public static final int level_layout = 2131165203;
        public static final int level_medium = 2131165205;
        public static final int level_score = 2131165199;
        public static final int listView = 2131165201;
        public static final int menu_layout = 2131165190;
        public static final int score_name = 2131165185;
        public static final int score_title = 2131165186;
        public static final int setting_head = 2131165202;
        public static final int setting_layout = 2131165200;
        public static final int sound_on = 2131165207;
        public static final int start_level = 2131165196;
        public static final int title = 2131165189;
    }

    public static final class layout {
        public static final int game = 2130903040;
        public static final int high_scores = 2130903041;
        public static final int image = 2130903042;
        public static final int list_item = 2130903043;
        public static final int main = 2130903044;
        public static final int manual = 2130903045;
        public static final int score_item = 2130903046;
        public static final int setting = 2130903047;
        public static final int slide_in_main_menu = 2130903048;
        public static final int widget = 2130903049;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int basic_rules = 2131034120;
        public static final int blocks = 2131034122;
        public static final int exit_the_application_message = 2131034115;
        public static final int exit_the_application_no = 2131034117;
        public static final int exit_the_application_title = 2131034114;
        public static final int exit_the_application_yes = 2131034116;
        public static final int goal_of_the_game = 2131034119;
        public static final int hard_block = 2131034123;
        public static final int hello = 2131034112;
        public static final int lives_rules = 2131034121;
        public static final int normal_blocks = 2131034125;
        public static final int unbreakable_block = 2131034124;
        public static final int wallpaper_desc = 2131034118;
    }

    public static final class xml {
        public static final int app_widget = 2130968576;
        public static final int cube1 = 2130968577;
    }
}
