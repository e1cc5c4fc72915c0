/*
 * Maps route path strings to the classes that answer them, in one static HashMap that a static
 * initializer fills. The block runs once, when the JVM first initializes RouteTable, and class
 * initialization makes every entry it puts visible to any thread that reads the map afterwards.
 * Keys are compared with String.equals, so a path must match character for character, case
 * included. The class is package-private, so only code in the launcher package can reach the
 * table.
 */
package com.base.router.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The one route table: each path that the code navigates to, and the screen (an Activity) or the
 * service (an IProvider) that answers it. A path joins the table when its class comes into the build.
 */
class RouteTable {
    /**
     * Typed Class<?>, so the compiler never checks whether a value is an Activity or an IProvider;
     * a class of the wrong kind only shows up when it is used. Final fixes the reference, not the
     * contents.
     */
    static final Map<String, Class<?>> ROUTES = new HashMap<>();

    static {
        // AgreementWebActivity's onCreate loads the string extra "url" from its intent; without
        // that extra it hands null to loadUrl.
        ROUTES.put("/gsc_agreement_library/AgreementWebActivity", com.base.gsc_agreement_library.AgreementWebActivity.class);
        // Evaluating a class literal does not initialize the class, so filling the table runs none
        // of these classes' static blocks. Each class must still be on the compile classpath for
        // this file to build.
        ROUTES.put("/gsc_log_interface_library/LogInterface", com.calvalio.log_interface.LogInterface.class);
        // The only prefix here that starts with gs_ rather than gsc_. Paths are copied exactly as
        // written, not built from a pattern.
        ROUTES.put("/gs_cloud_storage/ArchiveManagerActivity", com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity.class);
        ROUTES.put("/gsc_config_library/ConfigInterface", com.calvalio_config.ConfigInterface.class);
        ROUTES.put("/gsc_common_interface_library/CommonInterface", com.calvalio.common_interface.CommonInterface.class);
        ROUTES.put("/gsc_android_library/AccountMove", com.calvalio.pub.accoutmove.AccountMove.class);
        // One package answers two paths: this activity under its library prefix, and
        // AnnouncementService under /auth/announcement.
        ROUTES.put("/gsc_announcement/AnnouncementActivity", com.calvalio.announcement.AnnouncementActivity.class);
        ROUTES.put("/auth/announcement", com.calvalio.announcement.AnnouncementService.class);
        ROUTES.put("/gsc_wiki_game_tip_library/WikiGameTipActivity", com.calvalio.wiki_game.WikiGameTipActivity.class);
        // The /auth/ paths carry no library prefix. Nine of the ten map to classes in the one
        // login_service package, so that package answers several routes.
        ROUTES.put("/auth/login", com.calvalio.login_service.LoginService.class);
        ROUTES.put("/auth/welcome", com.calvalio.login_service.WelcomeService.class);
        ROUTES.put("/auth/activate", com.calvalio.login_service.ActivateService.class);
        // The key says user_info_service while the class is UserInfoServiceImpl; callers pass the
        // key string to new Postcard(path), not the class name.
        ROUTES.put("/auth/user_info_service", com.calvalio.login_service.UserInfoServiceImpl.class);
        ROUTES.put("/gsc_security_library/SecurityInterface", com.calvalio.security.SecurityInterface.class);
        ROUTES.put("/gsc_auto_login_library/AutoLoginActivity", com.calvalio.auto_login.AutoLoginActivity.class);
        ROUTES.put("/gsc_login_record_library/LoginRecordActivity", com.calvalio.login_record.LoginRecordActivity.class);
        ROUTES.put("/gsc_phone_login_library/PhoneLoginActivity", com.calvalio.phone_login.PhoneLoginActivity.class);
        ROUTES.put("/gsc_phone_login_library/SmsCodeActivity", com.calvalio.phone_login.SmsCodeActivity.class);
        ROUTES.put("/gsc_account_login_library/AccountLoginActivity", com.calvalio.account_login.AccountLoginActivity.class);
        ROUTES.put("/gsc_welcome_library/WelcomeActivity", com.calvalio.welcome.WelcomeActivity.class);
        ROUTES.put("/gsc_activate_library/ActivateActivity", com.calvalio.activate.ActivateActivity.class);
        // This class and the next share the simple name WebContainerActivity and differ only by
        // package, so an import could not name both. Writing every value fully qualified keeps
        // them apart, and the paths ContainerActivity and OuterContainerActivity do the same for
        // callers.
        ROUTES.put("/gsc_web/ContainerActivity", com.calvalio.webcontainer.WebContainerActivity.class);
        ROUTES.put("/gsc_web/OuterContainerActivity", com.calvalio.webcontainer.outer.WebContainerActivity.class);
        // /common/ is a third kind of prefix; only this path and /common/jigsawService use it.
        ROUTES.put("/common/web", com.calvalio.webcontainer.WebContainerService.class);
        ROUTES.put("/gsc_web_library/CommonWebActivity", com.calvalio.web.CommonWebActivity.class);
        ROUTES.put("/gsc_pre_web_library/PreWebActivity", com.calvalio.pre_web.PreWebActivity.class);
        ROUTES.put("/gsc_free_library/FreeInterface", com.calvalio.free.FreeInterface.class);
        ROUTES.put("/auth/tourist_upgrade", com.calvalio.login_service.TouristUpgradeService.class);
        ROUTES.put("/auth/triple_no", com.calvalio.login_service.TripleNoService.class);
        ROUTES.put("/gsc_oauth_login_library/OAuthLoginActivity", com.calvalio.oauth_login.OAuthLoginActivity.class);
        // Five paths share /gsc_apple_library. The AppleThreeNo classes under
        // /gsc_three_no_account_library further down are separate classes in their own subpackage,
        // not other names for these.
        ROUTES.put("/gsc_apple_library/AppleLoginWebActivity", com.calvalio.apple.AppleLoginWebActivity.class);
        ROUTES.put("/gsc_apple_library/AppleLoginActivity", com.calvalio.apple.AppleLoginActivity.class);
        ROUTES.put("/gsc_apple_library/AppleBindActivity", com.calvalio.apple.AppleBindActivity.class);
        ROUTES.put("/gsc_apple_library/AppleSMSCodeActivity", com.calvalio.apple.AppleSMSCodeActivity.class);
        ROUTES.put("/gsc_apple_library/AppleBindSuccessActivity", com.calvalio.apple.AppleBindSuccessActivity.class);
        ROUTES.put("/gsc_login_failure_library/AgainLoginActivity", com.calvalio.login_failure.AgainLoginActivity.class);
        ROUTES.put("/gsc_login_failure_library/AgainLoginSmsCodeActivity", com.calvalio.login_failure.AgainLoginSmsCodeActivity.class);
        ROUTES.put("/gsc_phone_reg_library/RegPhoneActivity", com.calvalio.phone_reg.RegPhoneActivity.class);
        ROUTES.put("/gsc_phone_reg_library/RegSmsCodeActivity", com.calvalio.phone_reg.RegSmsCodeActivity.class);
        ROUTES.put("/gsc_tourist_library/TouristAccountUpgradeActivity", com.calvalio.tourist.TouristAccountUpgradeActivity.class);
        ROUTES.put("/gsc_tourist_library/TouristAccountBindActivity", com.calvalio.tourist.TouristAccountBindActivity.class);
        ROUTES.put("/gsc_tourist_library/TouristAccountBindSuccessActivity", com.calvalio.tourist.TouristAccountBindSuccessActivity.class);
        ROUTES.put("/gsc_three_no_account_library/ThreeNoSelectActivity", com.calvalio.three_no_account.ThreeNoSelectActivity.class);
        ROUTES.put("/gsc_three_no_account_library/ThreeNoPhoneActivity", com.calvalio.three_no_account.ThreeNoPhoneActivity.class);
        ROUTES.put("/gsc_three_no_account_library/ThreeNoSuccessActivity", com.calvalio.three_no_account.ThreeNoSuccessActivity.class);
        ROUTES.put("/gsc_three_no_account_library/AppleThreeNoBindActivity", com.calvalio.three_no_account.apple.AppleThreeNoBindActivity.class);
        ROUTES.put("/gsc_three_no_account_library/AppleThreeNoSMSCodeActivity", com.calvalio.three_no_account.apple.AppleThreeNoSMSCodeActivity.class);
        ROUTES.put("/gsc_three_no_account_library/AppleThreeNoSuccessActivity", com.calvalio.three_no_account.apple.AppleThreeNoSuccessActivity.class);
        // A HashMap keeps no insertion order, so grouping each flow's screens together only helps
        // reading; a new entry can go anywhere in the block.
        ROUTES.put("/gsc_pwd_forgot_library/ForgotPwdSelectActivity", com.calvalio.pwd_forgot.ForgotPwdSelectActivity.class);
        ROUTES.put("/gsc_pwd_forgot_library/ForgotPwdPhoneActivity", com.calvalio.pwd_forgot.ForgotPwdPhoneActivity.class);
        ROUTES.put("/gsc_pwd_forgot_library/ForgotPwdSmsCodeActivity", com.calvalio.pwd_forgot.ForgotPwdSmsCodeActivity.class);
        ROUTES.put("/gsc_pwd_forgot_library/ForgotPwdEmailActivity", com.calvalio.pwd_forgot.ForgotPwdEmailActivity.class);
        ROUTES.put("/gsc_pwd_forgot_library/ForgotPwdResetActivity", com.calvalio.pwd_forgot.ForgotPwdResetActivity.class);
        ROUTES.put("/gsc_pwd_forgot_library/ForgotPwdResetResultActivity", com.calvalio.pwd_forgot.ForgotPwdResetResultActivity.class);
        ROUTES.put("/gsc_account_protect_library/AccountProtectActivity", com.calvalio.account_protect.AccountProtectActivity.class);
        ROUTES.put("/gsc_pwd_modify_library/ModifyPwdSelectActivity", com.calvalio.pwd_modify.ModifyPwdSelectActivity.class);
        ROUTES.put("/gsc_pwd_modify_library/ModifyPwdPhoneActivity", com.calvalio.pwd_modify.ModifyPwdPhoneActivity.class);
        ROUTES.put("/gsc_pwd_modify_library/ModifyPwdEmailActivity", com.calvalio.pwd_modify.ModifyPwdEmailActivity.class);
        ROUTES.put("/gsc_pwd_modify_library/ModifyPwdActivity", com.calvalio.pwd_modify.ModifyPwdActivity.class);
        ROUTES.put("/gsc_captcha_library/CaptchaActivity", com.calvalio.captcha.CaptchaActivity.class);
        ROUTES.put("/gsc_captcha_library/ImageCaptchaActivity", com.calvalio.captcha.ImageCaptchaActivity.class);
        // As with /gsc_web/ContainerActivity, the last segment is ContainerActivity while the
        // class is JigsawContainerActivity, so a key cannot be derived from its class name.
        ROUTES.put("/gsc_jigsaw/ContainerActivity", com.calvalio.jigsaw.JigsawContainerActivity.class);
        ROUTES.put("/common/jigsawService", com.calvalio.jigsaw.JigsawService.class);
        ROUTES.put("/auth/realname", com.calvalio.login_service.RealNameService.class);
        ROUTES.put("/auth/anti", com.calvalio.login_service.AntiService.class);
        ROUTES.put("/auth/anti_remind", com.calvalio.login_service.AntiRemindService.class);
        ROUTES.put("/gsc_realname_auth_web_library/RealNameWebActivity", com.calvalio.realname_web.RealNameWebActivity.class);
        // Two prefixes lie close together: /gsc_realname_auth_library here and
        // /gsc_real_auth_modify_library below. Each has its own package and its own success
        // screen, RealNameAuthSuccessActivity and RealNameSuccessActivity.
        ROUTES.put("/gsc_realname_auth_library/RealNameAuthenticationActivity", com.calvalio.real.RealNameAuthenticationActivity.class);
        ROUTES.put("/gsc_realname_auth_library/RealNameAuthSuccessActivity", com.calvalio.real.RealNameAuthSuccessActivity.class);
        ROUTES.put("/gsc_real_auth_modify_library/RealNameAuthActivity", com.calvalio.real_modify.RealNameAuthActivity.class);
        ROUTES.put("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity", com.calvalio.real_modify.RealNameAuthInvalidActivity.class);
        ROUTES.put("/gsc_real_auth_modify_library/RealNameAuthMinorActivity", com.calvalio.real_modify.RealNameAuthMinorActivity.class);
        ROUTES.put("/gsc_real_auth_modify_library/RealNameSuccessActivity", com.calvalio.real_modify.RealNameSuccessActivity.class);
        ROUTES.put("/gsc_minor_anti_library/MinorAntiActivity", com.calvalio.minor_anti.MinorAntiActivity.class);
        ROUTES.put("/gsc_tourist_anti_library/TouristAntiActivity", com.calvalio.tourist_anti.TouristAntiActivity.class);
        ROUTES.put("/gsc_minor_anti_pay_library/MinorAntiPayActivity", com.calvalio.minor_anti_pay.MinorAntiPayActivity.class);
        ROUTES.put("/gsc_cashier_h5_library/CashierH5Activity", com.calvalio.cashier_h5.CashierH5Activity.class);
        // The prefix says cloud_cashier while the package and class say yyx_cashier.
        ROUTES.put("/gsc_cloud_cashier_library/YyxCashierH5Activity", com.calvalio.yyx_cashier.YyxCashierH5Activity.class);
        ROUTES.put("/gsc_limit_pay_library/LimitPayActivity", com.calvalio.limit_pay.LimitPayActivity.class);
        ROUTES.put("/gsc_paid_library/PaidActivity", com.calvalio.paid.PaidActivity.class);
        // The block puts 81 paths, all distinct, so no put here replaces another. A later put with
        // an existing path would silently swap that path's class, since a HashMap keeps the last
        // value per key.
        ROUTES.put("/gsc_login_out_library/LoginOutActivity", com.calvalio.login_out.LoginOutActivity.class);
    }
}
