package id.muse.siamuse;

/**
 * View ids use type byte 0x03 and are numbered by sorted name, from accountName at 0x7f030000 up
 * to webView at 0x7f030049, the highest index here.
 */
public final class R$id {
    public static final int tabMarketplace = 0x7f030042;
    public static final int container = 0x7f030024;
    public static final int serviceIcon = 0x7f030035;
    public static final int serviceName = 0x7f030037;
    public static final int serviceCount = 0x7f030034;
    /**
     * A name sorts before any longer name it prefixes: btnSettings is 0x1c and btnSettingsBack is
     * 0x1d, just as btnOpen is 0x17 and btnOpenBrowser is 0x18.
     */
    public static final int btnSettings = 0x7f03001c;
    public static final int loadingText = 0x7f030029;
    public static final int tabAi = 0x7f030040;
    public static final int tabSocial = 0x7f030043;
    public static final int tabEmail = 0x7f030041;

    /**
     * The numbering carries on across the gap above, which only separates declarations; btnBackup
     * at 0x0a still sits between btnAdd at 0x09 and btnBannedCopyId at 0x0b.
     */
    public static final int btnBackup = 0x7f03000a;
    public static final int btnAdd = 0x7f030009;
    public static final int btnRestore = 0x7f03001a;
    public static final int settingsVersion = 0x7f030039;
    public static final int settingsIpInfo = 0x7f030038;
    public static final int btnServiceMenu = 0x7f03001b;
    public static final int updateBanner = 0x7f030046;
    public static final int updateBannerTitle = 0x7f030048;
    public static final int updateBannerText = 0x7f030047;
    public static final int btnUpdateDownload = 0x7f030022;
    public static final int btnUpdateLater = 0x7f030023;
    public static final int licensePill = 0x7f030027;
    public static final int appVersionText = 0x7f030002;
    public static final int bell = 0x7f030008;
    public static final int searchBox = 0x7f030033;
    public static final int splitWarning = 0x7f03003e;
    public static final int loadingOverlay = 0x7f030028;
    public static final int ownerNumber = 0x7f030032;
    public static final int trialIndicator = 0x7f030045;
    public static final int btnOpen = 0x7f030017;
    public static final int btnLanguage = 0x7f030013;
    /**
     * The split ids sort as splitContainer 0x3b, splitLabelA 0x3c, splitLabelB 0x3d and
     * splitWarning 0x3e, so their indexes do not follow the declaration order here.
     */
    public static final int splitContainer = 0x7f03003b;
    public static final int splitLabelA = 0x7f03003c;
    public static final int btnSplitSwap = 0x7f030021;
    public static final int splitLabelB = 0x7f03003d;
    public static final int btnSplitClose = 0x7f030020;
    /**
     * An id names a view in any layout that uses it. findViewById searches only the hierarchy it
     * is called on, so one id may appear in several layouts.
     */
    public static final int webView = 0x7f030049;
    public static final int btnLockUnlock = 0x7f030016;
    public static final int btnLockAnnual = 0x7f030014;
    public static final int btnLockLifetime = 0x7f030015;
    public static final int lockDeviceId = 0x7f03002b;
    public static final int lockSubtitle = 0x7f03002f;
    public static final int lockCodeInput = 0x7f03002a;
    public static final int lockWarning = 0x7f030030;
    public static final int lockQr = 0x7f03002e;
    public static final int lockPayHelp = 0x7f03002c;
    public static final int lockPromo3Device = 0x7f03002d;
    public static final int btnCopyDeviceId = 0x7f030010;
    public static final int googleBlockBar = 0x7f030026;
    public static final int bannedTitle = 0x7f030006;
    public static final int bannedReason = 0x7f030005;
    public static final int bannedDate = 0x7f030003;
    public static final int bannedDeviceId = 0x7f030004;
    public static final int bannedUnbanInput = 0x7f030007;
    public static final int btnBannedUnban = 0x7f03000c;
    public static final int btnBannedWhatsApp = 0x7f03000d;
    public static final int btnBannedCopyId = 0x7f03000b;
    public static final int titleAccount = 0x7f030044;
    public static final int accountName = 0x7f030000;
    public static final int accountNote = 0x7f030001;
    public static final int btnDelete = 0x7f030011;
    public static final int btnOpenBrowser = 0x7f030018;
    public static final int btnCheckUpdate = 0x7f03000e;
    public static final int btnClose = 0x7f03000f;
    public static final int btnSilent = 0x7f03001e;
    public static final int btnExpand = 0x7f030012;
    public static final int onlineBadge = 0x7f030031;
    public static final int btnRefresh = 0x7f030019;
    public static final int star = 0x7f03003f;
    public static final int dragHandle = 0x7f030025;
    public static final int slotProgress = 0x7f03003a;
    public static final int btnSettingsBack = 0x7f03001d;
    public static final int btnSplit = 0x7f03001f;
    public static final int serviceIconImg = 0x7f030036;
}
