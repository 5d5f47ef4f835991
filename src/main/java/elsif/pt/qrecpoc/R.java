package elsif.pt.qrecpoc;

public final class R {
    public static final class xml {
        public static final int provider_paths = 2131492864;
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {2130771969, 2130771971, 2130771972};
        public static final int[] SignInButton = {2130771968, 2130771970, 2130771973};
    }

    public static final class string {
        public static final int alert_aguarde = 2131361792;
        public static final int alert_importando = 2131361793;
        public static final int alert_processando = 2131361794;
        public static final int app_name = 2131361795;
        public static final int but0 = 2131361796;
        public static final int but1 = 2131361797;
        public static final int but2 = 2131361798;
        public static final int but3 = 2131361799;
        public static final int but4 = 2131361800;
        public static final int but5 = 2131361801;
        public static final int but6 = 2131361802;
        public static final int but7 = 2131361803;
        public static final int but8 = 2131361804;
        public static final int but9 = 2131361805;
        public static final int butClr = 2131361806;
        public static final int butClrPin = 2131361807;
        public static final int butSetPin = 2131361808;
        public static final int button_Carregar = 2131361809;
        public static final int button_Configura = 2131361810;
        public static final int button_Offline = 2131361811;
        public static final int button_Offline2Server = 2131361812;
        public static final int button_Online = 2131361813;
        public static final int button_Pesquisa = 2131361814;
        public static final int button_Seleccionar = 2131361815;
        public static final int button_TerminarOnline = 2131361816;
        public static final int common_google_play_services_enable_button = 2131361817;
        public static final int common_google_play_services_enable_text = 2131361818;
        public static final int common_google_play_services_enable_title = 2131361819;
        public static final int common_google_play_services_install_button = 2131361820;
        public static final int common_google_play_services_install_text = 2131361821;
        public static final int common_google_play_services_install_title = 2131361822;
        public static final int common_google_play_services_notification_ticker = 2131361823;
        public static final int common_google_play_services_unknown_issue = 2131361824;
        public static final int common_google_play_services_unsupported_text = 2131361825;
        public static final int common_google_play_services_update_button = 2131361826;
        public static final int common_google_play_services_update_text = 2131361827;
        public static final int common_google_play_services_update_title = 2131361828;
        public static final int common_google_play_services_updating_text = 2131361829;
        public static final int common_google_play_services_wear_update_text = 2131361830;
        public static final int common_open_on_phone = 2131361831;
        public static final int common_signin_button_text = 2131361832;
        public static final int common_signin_button_text_long = 2131361833;
        public static final int example_Valor = 2131361834;
        public static final int examplestr = 2131361835;
        public static final int hint_Cancelar = 2131361836;
        public static final int hint_Confirmar = 2131361837;
        public static final int hint_Empty = 2131361838;
        public static final int hint_ModoAut = 2131361839;
        public static final int hint_Pin = 2131361840;
        public static final int hint_Pwd = 2131361841;
        public static final int hint_VerDoc = 2131361842;
        public static final int label_Contrato = 2131361843;
        public static final int label_Grupo = 2131361844;
        public static final int label_Parcela = 2131361845;
        public static final int label_Password = 2131361846;
        public static final int label_Pin = 2131361847;
        public static final int label_Predio = 2131361848;
        public static final int label_SubGrupo = 2131361849;
        public static final int label_Utilizador = 2131361850;
        public static final int label_wsAddress = 2131361851;
        public static final int label_wsDatabase = 2131361852;
        public static final int label_wsLogin = 2131361853;
        public static final int label_wsPassword = 2131361854;
        public static final int label_wsSQLServer = 2131361855;
        public static final int multilines = 2131361856;
        public static final int radio_OrderCodigo = 2131361857;
        public static final int radio_OrderNome = 2131361858;
        public static final int title_act_config = 2131361859;
        public static final int title_act_menu = 2131361860;
    }

    public static final class raw {
        public static final int beep = 2131296256;
        public static final int error = 2131296257;
        public static final int falha = 2131296258;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131230720;
        public static final int ic_launcher_round = 2131230721;
    }

    public static final class layout {
        public static final int act_config = 2131165184;
        public static final int act_qrcodescanner = 2131165185;
        public static final int act_wmenu = 2131165186;
        public static final int dlg_postosonline = 2131165187;
        public static final int gridbase = 2131165188;
        public static final int lv_docs = 2131165189;
        public static final int updateclientbase = 2131165190;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131099648;
    }

    public static final class id {
        public static final int act_menu_butEliAll = 2131034112;
        public static final int act_menu_butElisel = 2131034113;
        public static final int act_menu_butLimpa = 2131034114;
        public static final int act_menu_butLimpaPosto = 2131034115;
        public static final int act_menu_butOffline = 2131034116;
        public static final int act_menu_butOffline2Server = 2131034117;
        public static final int act_menu_butOnline = 2131034118;
        public static final int act_menu_butTerminarOnline = 2131034119;
        public static final int act_menu_loOffline = 2131034120;
        public static final int act_menu_loOnline = 2131034121;
        public static final int act_menu_lobuteli = 2131034122;
        public static final int act_menu_looff = 2131034123;
        public static final int act_menu_lvwLancamentos = 2131034124;
        public static final int act_menu_txtContribEmpresa = 2131034125;
        public static final int act_menu_txtPosto = 2131034126;
        public static final int act_qrcodescanner_cameraview = 2131034127;
        public static final int act_qrcodescanner_info = 2131034128;
        public static final int adjust_height = 2131034129;
        public static final int adjust_width = 2131034130;
        public static final int auto = 2131034131;
        public static final int butQRConfig = 2131034132;
        public static final int container = 2131034133;
        public static final int dark = 2131034134;
        public static final int dlg_postosonline_butCancel = 2131034135;
        public static final int dlg_postosonline_butok = 2131034136;
        public static final int dlg_postosonline_lvwPostos = 2131034137;
        public static final int gridbase_layoutadicional = 2131034138;
        public static final int gridbase_layoutprincipal = 2131034139;
        public static final int icon_only = 2131034140;
        public static final int info = 2131034141;
        public static final int lblWS_Address = 2131034142;
        public static final int lblWS_Login = 2131034143;
        public static final int lblWS_LoginLIC = 2131034144;
        public static final int lblWS_Password = 2131034145;
        public static final int lblWS_PasswordLIC = 2131034146;
        public static final int lblWS_SQLServer = 2131034147;
        public static final int lblWS_SQLServerLIC = 2131034148;
        public static final int light = 2131034149;
        public static final int lvMovData = 2131034150;
        public static final int lvMovNumero = 2131034151;
        public static final int lvMovSaldoDoc = 2131034152;
        public static final int lvMovTipo = 2131034153;
        public static final int lvMovTotDoc = 2131034154;
        public static final int none = 2131034155;
        public static final int relFundo = 2131034156;
        public static final int standard = 2131034157;
        public static final int tvWS_Address = 2131034158;
        public static final int tvWS_Login = 2131034159;
        public static final int tvWS_LoginLIC = 2131034160;
        public static final int tvWS_Password = 2131034161;
        public static final int tvWS_PasswordLIC = 2131034162;
        public static final int tvWS_SQLServer = 2131034163;
        public static final int tvWS_SQLServerLIC = 2131034164;
        public static final int updClient = 2131034165;
        public static final int updClientButon = 2131034166;
        public static final int updClientParent = 2131034167;
        public static final int updClientTv = 2131034168;
        public static final int wide = 2131034169;
    }

    public static final class drawable {
        public static final int appbar_cancel_48 = 2130968577;
        public static final int appbar_check_48 = 2130968578;
        public static final int appbar_cog_48_black = 2130968579;
        public static final int appbar_dial_add_48 = 2130968580;
        public static final int appbar_dial_remove_48 = 2130968581;
        public static final int appbar_disk_48 = 2130968582;
        public static final int appbar_interface_password_48 = 2130968583;
        public static final int appbar_interface_textbox_48 = 2130968584;
        public static final int businesspeople2_24 = 2130968585;
        public static final int businesspeople2_48 = 2130968586;
        public static final int button = 2130968587;
        public static final int checkbox_48 = 2130968588;
        public static final int checkbox_64 = 2130968589;
        public static final int checkbox_unchecked_48 = 2130968590;
        public static final int checkbox_unchecked_64 = 2130968591;
        public static final int common_full_open_on_phone = 2130968592;
        public static final int common_google_signin_btn_icon_dark = 2130968593;
        public static final int common_google_signin_btn_icon_dark_focused = 2130968594;
        public static final int common_google_signin_btn_icon_dark_normal = 2130968595;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130968596;
        public static final int common_google_signin_btn_icon_disabled = 2130968597;
        public static final int common_google_signin_btn_icon_light = 2130968598;
        public static final int common_google_signin_btn_icon_light_focused = 2130968599;
        public static final int common_google_signin_btn_icon_light_normal = 2130968600;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130968601;
        public static final int common_google_signin_btn_text_dark = 2130968602;
        public static final int common_google_signin_btn_text_dark_focused = 2130968603;
        public static final int common_google_signin_btn_text_dark_normal = 2130968604;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130968605;
        public static final int common_google_signin_btn_text_disabled = 2130968606;
        public static final int common_google_signin_btn_text_light = 2130968607;
        public static final int common_google_signin_btn_text_light_focused = 2130968608;
        public static final int common_google_signin_btn_text_light_normal = 2130968609;
        public static final int common_google_signin_btn_text_light_normal_background = 2130968610;
        public static final int contract_48 = 2130968611;
        public static final int disconnect_48 = 2130968612;
        public static final int document_attachment_24 = 2130968613;
        public static final int edittext = 2130968614;
        public static final int eli1_48 = 2130968615;
        public static final int eli_all_48 = 2130968616;
        public static final int find_text_48 = 2130968617;
        public static final int googleg_disabled_color_18 = 2130968618;
        public static final int googleg_standard_color_18 = 2130968619;
        public static final int ic_launcher_background = 2130968620;
        public static final int ic_launcher_foreground = 2130968621;
        public static final int nav_refresh_blue_48 = 2130968622;
        public static final int navigate_close_16 = 2130968623;
        public static final int navigate_close_32 = 2130968624;
        public static final int navigate_left2_48 = 2130968625;
        public static final int navigate_left2_64 = 2130968626;
        public static final int navigate_left_48 = 2130968627;
        public static final int navigate_right2_48 = 2130968628;
        public static final int navigate_right2_64 = 2130968629;
        public static final int navigate_right_48 = 2130968630;
        public static final int offline_48 = 2130968631;
        public static final int ok_48 = 2130968632;
        public static final int online_48 = 2130968633;
        public static final int photo_landscape_48 = 2130968634;
        public static final int pic_nopic = 2130968635;
        public static final int qerecpoc_128 = 2130968636;
        public static final int qrcode_64 = 2130968637;
        public static final int qrecpoc_256 = 2130968638;
        public static final int qrecpoc_64 = 2130968639;
        public static final int send_48 = 2130968640;
        public static final int sort_ascend = 2130968641;
        public static final int sort_descend = 2130968642;
        public static final int spinner = 2130968643;
    }

    public static final class dimen {
        public static final int fab_margin = 2130903040;
        public static final int label_margin = 2130903041;
        public static final int textsize_Big = 2130903042;
        public static final int textsize_Label = 2130903043;
        public static final int textsize_LabelLvw = 2130903044;
        public static final int textsize_LabelLvwSmall = 2130903045;
        public static final int textsize_ValueLvw = 2130903046;
        public static final int textsize_ValueLvwSmall = 2130903047;
    }

    public static final class color {
        public static final int black = 2130837504;
        public static final int colorAccent = 2130837505;
        public static final int colorBackgroungLabel = 2130837506;
        public static final int colorLabel = 2130837507;
        public static final int colorPrimary = 2130837508;
        public static final int colorPrimaryDark = 2130837509;
        public static final int colorTopLabel = 2130837510;
        public static final int colorTransparent = 2130837511;
        public static final int common_google_signin_btn_text_dark = 2130837512;
        public static final int common_google_signin_btn_text_dark_default = 2130837513;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837514;
        public static final int common_google_signin_btn_text_dark_focused = 2130837515;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837516;
        public static final int common_google_signin_btn_text_light = 2130837517;
        public static final int common_google_signin_btn_text_light_default = 2130837518;
        public static final int common_google_signin_btn_text_light_disabled = 2130837519;
        public static final int common_google_signin_btn_text_light_focused = 2130837520;
        public static final int common_google_signin_btn_text_light_pressed = 2130837521;
        public static final int common_google_signin_btn_tint = 2130837522;
        public static final int diag_background = 2130837523;
        public static final int transparent = 2130837524;
        public static final int white = 2130837525;
    }

    public static final class attr {
        public static final int buttonSize = 2130771968;
        public static final int circleCrop = 2130771969;
        public static final int colorScheme = 2130771970;
        public static final int imageAspectRatio = 2130771971;
        public static final int imageAspectRatioAdjust = 2130771972;
        public static final int scopeUris = 2130771973;
    }
}
