package ir.daltador.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;

    public static final int ic_launcher_background = 0x7f05006a;

    public static final int purple_200 = 0x7f050247;

    public static final int purple_500 = 0x7f050248;

    public static final int purple_700 = 0x7f050249;

    public static final int teal_200 = 0x7f050257;

    public static final int teal_700 = 0x7f050258;

    public static final int white = 0x7f05025e;
  }

  public static final class drawable {
    private drawable() {}

    public static final int fcm_icon = 0x7f070077;

    public static final int ic_launcher_background = 0x7f07007c;

    public static final int ic_launcher_foreground = 0x7f07007d;

    public static final int logo = 0x7f070085;
  }

  public static final class id {
    private id() {}

    public static final int swipe = 0x7f080199;

    public static final int textView = 0x7f0801b3;

    public static final int web_view = 0x7f0801da;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f0b001c;

    public static final int activity_network = 0x7f0b001d;

    public static final int activity_web = 0x7f0b001e;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_foreground = 0x7f0d0001;

    public static final int ic_launcher_round = 0x7f0d0002;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f10001c;

    public static final int default_web_client_id = 0x7f100037;

    public static final int gcm_defaultSenderId = 0x7f10003d;

    public static final int google_api_key = 0x7f10003e;

    public static final int google_app_id = 0x7f10003f;

    public static final int google_crash_reporting_api_key = 0x7f100040;

    public static final int google_storage_bucket = 0x7f100041;

    public static final int no_internet = 0x7f100096;

    public static final int project_id = 0x7f10009c;
  }

  public static final class style {
    private style() {}

    public static final int Theme_Daltador = 0x7f11023d;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;
  }
}
