package apitester.org;

public final class R {

  private R() { }

  public static final class color {
    private color() { }
    public static int color_primary_dark = 2131099705;
    public static int text_color = 2131100447;
    public static int alert_text = 2131099676;
    public static int alert_background = 2131099675;
  }

  public static final class drawable {
    private drawable() { }
    public static int src_assets_icons_ic_post = 2131231063;
    public static int src_assets_icons_ic_post_dark = 2131231064;
    public static int src_assets_icons_ic_link = 2131231045;
    public static int src_assets_icons_ic_link_dark = 2131231046;
    public static int src_assets_icons_ic_arrowdown_dark = 2131231004;
    public static int src_assets_icons_ic_arrowdown_light = 2131231005;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131230967;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131230968;
    public static int rn_edit_text_material = 2131230986;
    public static int src_assets_icons_ic_arrow_back = 2131231000;
    public static int src_assets_icons_ic_arrow_right = 2131231002;
    public static int src_assets_icons_ic_arrow_right_dark = 2131231003;
    public static int src_assets_icons_ic_arrow_left_blue = 2131231001;
    public static int src_assets_icons_ic_more = 2131231049;
    public static int src_assets_icons_ic_more_dark = 2131231050;
    public static int src_assets_icons_ic_bug = 2131231007;
    public static int src_assets_icons_ic_ai = 2131230996;
    public static int src_assets_icons_ic_ai_dark = 2131230997;
    public static int src_assets_icons_ic_ai_wide = 2131230998;
    public static int src_assets_icons_ic_ai_wide_dark = 2131230999;
    public static int src_assets_icons_ic_chevron = 2131231008;
    public static int src_assets_icons_ic_threedots = 2131231096;
    public static int src_assets_icons_ic_threedots_dark = 2131231097;
    public static int src_assets_icons_ic_options = 2131231055;
    public static int src_assets_icons_ic_options_dark = 2131231056;
    public static int src_assets_icons_ic_clipboard = 2131231009;
    public static int src_assets_icons_ic_note = 2131231051;
    public static int src_assets_icons_ic_note_dark = 2131231052;
    public static int src_assets_icons_ic_note_wide = 2131231053;
    public static int src_assets_icons_ic_note_wide_dark_ = 2131231054;
    public static int src_assets_icons_ic_db = 2131231023;
    public static int src_assets_icons_ic_db_dark = 2131231024;
    public static int src_assets_icons_ic_db_wide = 2131231025;
    public static int src_assets_icons_ic_db_wide_dark = 2131231026;
    public static int src_assets_icons_ic_search = 2131231080;
    public static int src_assets_icons_ic_search_dark = 2131231083;
    public static int src_assets_icons_ic_search_arrow = 2131231081;
    public static int src_assets_icons_ic_search_arrow_dark = 2131231082;
    public static int src_assets_icons_ic_collection_import = 2131231014;
    public static int src_assets_icons_ic_collection_import_dark = 2131231015;
    public static int src_assets_icons_ic_cookie = 2131231016;
    public static int src_assets_icons_ic_close = 2131231012;
    public static int src_assets_icons_ic_close_dark = 2131231013;
    public static int src_assets_icons_ic_ts_big = 2131231098;
    public static int src_assets_icons_ic_ts_big_dark = 2131231099;
    public static int src_assets_icons_ic_python_big = 2131231072;
    public static int src_assets_icons_ic_python_big_dark = 2131231073;
    public static int src_assets_icons_ic_js_big = 2131231043;
    public static int src_assets_icons_ic_js_big_dark = 2131231044;
    public static int src_assets_icons_ic_wpt = 2131231112;
    public static int src_assets_icons_ic_play = 2131231059;
    public static int src_assets_icons_ic_play_dark = 2131231060;
    public static int src_assets_icons_ic_lock = 2131231047;
    public static int src_assets_icons_ic_lock_dark = 2131231048;
    public static int src_assets_icons_ic_view = 2131231106;
    public static int src_assets_icons_ic_view_dark = 2131231107;
    public static int src_assets_icons_ic_get = 2131231034;
    public static int src_assets_icons_ic_get_dark = 2131231035;
    public static int src_assets_icons_ic_clock = 2131231010;
    public static int src_assets_icons_ic_clock_dark = 2131231011;
    public static int src_assets_icons_option_curl = 2131231113;
    public static int src_assets_icons_option_curl_dark = 2131231114;
    public static int src_assets_icons_ic_head = 2131231039;
    public static int src_assets_icons_ic_head_dark = 2131231040;
    public static int ic_launcher_background = 2131230893;
    public static int ic_launcher_foreground = 2131230894;
    public static int src_assets_icons_check = 2131230994;
    public static int src_assets_icons_ic_action_copy = 2131230995;
    public static int src_assets_icons_ic_arrows = 2131231006;
    public static int src_assets_icons_ic_copy = 2131231017;
    public static int src_assets_icons_ic_copy_dark = 2131231018;
    public static int src_assets_icons_ic_create_graph_ql = 2131231019;
    public static int src_assets_icons_ic_create_graph_ql_dark = 2131231020;
    public static int src_assets_icons_ic_create_websockets = 2131231021;
    public static int src_assets_icons_ic_create_websockets_dark = 2131231022;
    public static int src_assets_icons_ic_delete = 2131231027;
    public static int src_assets_icons_ic_delete_method = 2131231028;
    public static int src_assets_icons_ic_delete_method_dark = 2131231029;
    public static int src_assets_icons_ic_duplicate = 2131231030;
    public static int src_assets_icons_ic_folder = 2131231031;
    public static int src_assets_icons_ic_gear = 2131231032;
    public static int src_assets_icons_ic_gear_dark = 2131231033;
    public static int src_assets_icons_ic_graphql = 2131231036;
    public static int src_assets_icons_ic_graphql_dark = 2131231037;
    public static int src_assets_icons_ic_guides = 2131231038;
    public static int src_assets_icons_ic_javascript = 2131231041;
    public static int src_assets_icons_ic_javascript_dark = 2131231042;
    public static int src_assets_icons_ic_patch = 2131231057;
    public static int src_assets_icons_ic_patch_dark = 2131231058;
    public static int src_assets_icons_ic_plus = 2131231061;
    public static int src_assets_icons_ic_plus_dark = 2131231062;
    public static int src_assets_icons_ic_propfind = 2131231065;
    public static int src_assets_icons_ic_propfind_dark = 2131231066;
    public static int src_assets_icons_ic_purge = 2131231067;
    public static int src_assets_icons_ic_purge_dark = 2131231068;
    public static int src_assets_icons_ic_put = 2131231069;
    public static int src_assets_icons_ic_put_dark = 2131231070;
    public static int src_assets_icons_ic_python = 2131231071;
    public static int src_assets_icons_ic_python_dark = 2131231074;
    public static int src_assets_icons_ic_rate = 2131231075;
    public static int src_assets_icons_ic_script = 2131231076;
    public static int src_assets_icons_ic_script_dark = 2131231077;
    public static int src_assets_icons_ic_script_wide = 2131231078;
    public static int src_assets_icons_ic_script_wide_dark = 2131231079;
    public static int src_assets_icons_ic_settings_close = 2131231084;
    public static int src_assets_icons_ic_share = 2131231085;
    public static int src_assets_icons_ic_share_dark = 2131231086;
    public static int src_assets_icons_ic_share_solid = 2131231087;
    public static int src_assets_icons_ic_shevron = 2131231088;
    public static int src_assets_icons_ic_shevron_dark = 2131231089;
    public static int src_assets_icons_ic_ssh = 2131231090;
    public static int src_assets_icons_ic_ssh_dark = 2131231091;
    public static int src_assets_icons_ic_ssh_wide = 2131231092;
    public static int src_assets_icons_ic_ssh_wide_dark = 2131231093;
    public static int src_assets_icons_ic_tab = 2131231094;
    public static int src_assets_icons_ic_teste = 2131231095;
    public static int src_assets_icons_ic_typescript = 2131231100;
    public static int src_assets_icons_ic_typescript_dark = 2131231101;
    public static int src_assets_icons_ic_unlink = 2131231102;
    public static int src_assets_icons_ic_unlink_dark = 2131231103;
    public static int src_assets_icons_ic_unlock = 2131231104;
    public static int src_assets_icons_ic_unlock_dark = 2131231105;
    public static int src_assets_icons_ic_websocket_wide = 2131231108;
    public static int src_assets_icons_ic_websocket_wide_dark = 2131231109;
    public static int src_assets_icons_ic_websockets = 2131231110;
    public static int src_assets_icons_ic_websockets_dark = 2131231111;
    public static int src_assets_icons_search_icon = 2131231115;
  }

  public static final class integer {
    private integer() { }
    public static int react_native_dev_server_port = 2131361860;
  }

  public static final class mipmap {
    private mipmap() { }
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;
  }

  public static final class raw {
    private raw() { }
    public static int keep = 2131755008;
  }

  public static final class string {
    private string() { }
    public static int app_name = 2131820573;
    public static int react_native_dev_server_ip = 2131820785;
  }

  public static final class style {
    private style() { }
    public static int AppTheme = 2131886094;
    public static int AlertDialogTheme = 2131886082;
  }
}
