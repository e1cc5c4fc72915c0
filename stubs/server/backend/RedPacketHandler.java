/*
 * Part of the back-end stand-in (stubs/server): the red packets' endpoints (com.evrimex.integrate.redpacket), no
 * copy of any real service. Each answer is worked out from the request and this stand-in's own state: one activity
 * (it began a day before the stand-in started and runs a week), the packets each role is offered by tier and what
 * it has claimed, each role's wallet (balance, log, the activation codes it holds), the codes on offer, and which
 * accounts have bound WeChat or Alipay. Signatures are checked as the SDK makes them (sorted parameters and the
 * game's logKey). Cash-out goes to the bound account, at most three times a day.
 * The input it starts from: the offer below; accounts whose name begins with "wx" bound their WeChat or Alipay
 * account earlier and hold 30 yuan from earlier packets; the system property backend.oauthType ("wechat", the
 * default, or "alipay") names the kind of account the game pays out to.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class RedPacketHandler implements Handler {

    static final String BASE = "https://" + AggregatorHandler.HOST + "/";
    static final long START = now() - 86400;
    static final long END = START + 8 * 86400;
    static final String CASH_OUT_MONEYS = "1,5,10,50";
    static final int CASH_OUTS_A_DAY = 3;

    /** A packet on offer: its tier, whether the role has met its condition, and how long it may be claimed (0: no limit). */
    static final class Packet {
        final String tier, id, title, tip;
        final int fen, seconds;
        final boolean met;

        Packet(String tier, String id, int fen, String title, String tip, boolean met, int seconds) {
            this.tier = tier;
            this.id = id;
            this.fen = fen;
            this.title = title;
            this.tip = tip;
            this.met = met;
            this.seconds = seconds;
        }
    }

    static final String[][] TIERS = {{"1", "等级红包"}, {"2", "充值红包"}, {"3", "任务红包"}};
    static final Packet[] OFFER = {
            new Packet("1", "lv1", 100, "新手红包", "创建角色即可领取", true, 0),
            new Packet("1", "lv30", 500, "30级红包", "角色达到30级可领取", false, 0),
            new Packet("2", "flash", 50, "限时红包", "开放后60秒内领取", true, 60),
            new Packet("2", "pay1", 200, "首充红包", "首次充值后2小时内领取", true, 7200),
            new Packet("2", "pay100", 1000, "累充红包", "累计充值100元可领取", false, 0),
    };
    /** Codes on offer: id, cost in fen, brief and full description. */
    static final Object[][] CODES = {
            {1, 500, "钻石x100...", "钻石x100、金币x5000、体力药水x3"},
            {2, 1000, "坐骑·赤焰马", "坐骑·赤焰马（永久）"},
            {3, 5000, "限定时装...", "限定时装「红包使者」（永久），附赠头像框"},
    };

    static final class Wallet {
        final long opened = now();
        final Set<String> claimed = new HashSet<>();
        final JSONArray log = new JSONArray();
        final Map<Integer, String> codes = new LinkedHashMap<>();
        final List<Long> cashOuts = new ArrayList<>();
        int balance;
    }

    /** Wallets by user, server and role. */
    private final Map<String, Wallet> wallets = new HashMap<>();
    /** The account each user id bound: nickname, head image, kind. */
    private final Map<String, JSONObject> bound = new HashMap<>();
    /** Sign-in codes already spent on a binding. */
    private final Set<String> spentCodes = new HashSet<>();

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        if (!AggregatorHandler.HOST.equals(call.host) || !call.path.startsWith("api/red") && !call.path.startsWith("redpacket/")
                && !call.path.equals("api/getCdk") && !call.path.equals("api/oauth")) {
            return null;
        }
        if (call.path.startsWith("redpacket/")) {
            // Every redpacket/ path, including the share QR code named in the config, gets a flat
            // 64 by 64 PNG filled with a single colour. The "QR code" therefore encodes nothing,
            // unlike a real QR code, which a scanner reads as an address.
            return image(call.path.endsWith("qr.png") ? Color.DARK_GRAY : new Color(0x42A5F5));
        }
        Map<String, String> p = call.params;
        if (!AggregatorHandler.md5(AggregatorHandler.link(p) + AggregatorHandler.APP_KEY).equals(p.get("sign"))) {
            return AggregatorHandler.error(1002, "sign error");
        }
        if (call.path.equals("api/oauth")) {
            return oauth(p);
        }
        Wallet w = wallet(p);
        switch (call.path) {
            case "api/redPackCheck/v2":
                String created = p.get("roleCreateTime");
                if (created == null || created.isEmpty()) {
                    return AggregatorHandler.error(2001, "没有该角色的创建时间");
                }
                return Long.parseLong(created) < START ? AggregatorHandler.error(2002, "角色创建于活动开始之前")
                        : now() > END ? AggregatorHandler.error(2003, "活动已结束") : AggregatorHandler.ok(new JSONObject());
            case "api/redPacketConfig":
                return AggregatorHandler.ok(config(p, w));
            case "api/redPackReceive":
                return receive(p.get("redPacketId"), w);
            case "api/redPackCashOut":
                return cashOut(p, w);
            case "api/redPacketCdk":
                JSONArray codes = new JSONArray();
                for (Object[] c : CODES) {
                    codes.put(new JSONObject().put("id", c[0]).put("money", c[1]).put("briefDescription", c[2])
                            .put("description", c[3]).put("code", w.codes.getOrDefault((Integer) c[0], "")));
                }
                return Call.json(new JSONObject().put("code", 200).put("data", codes).toString());
            case "api/getCdk":
                return exchange(Integer.parseInt(p.get("cdkId")), p, w);
            default:
                return null;
        }
    }

    private Wallet wallet(Map<String, String> p) throws Exception {
        String key = p.get("userId") + "/" + p.get("serverId") + "/" + p.get("roleId");
        Wallet w = wallets.get(key);
        if (w == null) {
            w = new Wallet();
            wallets.put(key, w);
            if (seeded(p.get("userId"))) {
                w.balance = 3000;
                w.log.put(row("领取红包", 1000, w.opened - 7200)).put(row("领取红包", 2000, w.opened - 3600));
            }
        }
        return w;
    }

    private JSONObject binding(String userId) throws Exception {
        if (!bound.containsKey(userId) && seeded(userId)) {
            bound.put(userId, new JSONObject().put("nickname", oauthType().equals("wechat") ? "微信玩家" : "支付宝玩家").put("headImgUrl", BASE + "redpacket/avatar.png"));
        }
        return bound.get(userId);
    }

    private static boolean seeded(String userId) {
        for (Handler handler : BackEnd.HANDLERS) {
            if (handler instanceof AggregatorHandler) {
                String name = ((AggregatorHandler) handler).accountName(userId);
                return name != null && name.startsWith("wx");
            }
        }
        return false;
    }

    /** The packet's state for this wallet: 0 not yet met, 1 claimable, 2 claimed, 3 over. */
    private static int status(Packet packet, Wallet w) {
        if (w.claimed.contains(packet.id)) {
            return 2;
        }
        if (now() > END || packet.met && packet.seconds > 0 && now() >= w.opened + packet.seconds) {
            return 3;
        }
        return packet.met ? 1 : 0;
    }

    private JSONObject config(Map<String, String> p, Wallet w) throws Exception {
        JSONObject tiers = new JSONObject();
        int total = 0;
        for (String[] tier : TIERS) {
            JSONArray list = new JSONArray();
            for (Packet packet : OFFER) {
                if (packet.tier.equals(tier[0])) {
                    int status = status(packet, w);
                    total += packet.fen;
                    list.put(new JSONObject().put("redPacketId", packet.id).put("money", packet.fen).put("title", packet.title)
                            .put("tip", packet.tip).put("status", status).put("createTime", String.valueOf(w.opened))
                            .put("countDown", status == 1 && packet.seconds > 0 ? w.opened + packet.seconds - now() : 0));
                }
            }
            tiers.put(tier[0], new JSONObject().put("name", tier[1]).put("list", list));
        }
        JSONObject binding = binding(p.get("userId"));
        String type = oauthType();
        return new JSONObject().put("configId", "rp-demo").put("status", "1").put("config", tiers)
                .put("tip", "完成任务领取红包，攒够即可提现").put("totalMoney", total).put("userMoney", w.balance)
                .put("isBind", binding == null ? 0 : 1).put("nickName", binding == null ? "" : binding.getString("nickname"))
                .put("headImage", binding == null ? "" : binding.getString("headImgUrl"))
                .put("oauthConfig", new JSONObject().put("type", type).put("appId", type.equals("wechat") ? "wx0000demo" : "20210000demo"))
                .put("cashOutMoneys", CASH_OUT_MONEYS).put("cashOutText", "每次可提现" + CASH_OUT_MONEYS + "元，每天不超过" + CASH_OUTS_A_DAY + "次。")
                .put("rule", "1. 活动期间新建的角色可参加。\n2. 达成条件后在对应档位领取红包，限时红包须在倒计时内领取。\n3. 红包可提现到绑定的账户，或兑换激活码。")
                .put("startTime", START).put("endTime", END).put("currentTime", now()).put("createTime", String.valueOf(w.opened))
                .put("shareUrl", BASE + "redpacket/share?roleId=" + p.get("roleId")).put("shareQrCode", BASE + "redpacket/qr.png")
                .put("qq", "800012345").put("customerService", "客服时间：每天9:00-21:00")
                .put("redPacketLog", w.log).put("cdkSwitch", true).put("cdkRule", "激活码兑换后在“我的激活码”中查看，每种限兑换一次。");
    }

    private MockResponse receive(String id, Wallet w) throws Exception {
        for (Packet packet : OFFER) {
            if (packet.id.equals(id)) {
                int status = status(packet, w);
                if (status != 1) {
                    return AggregatorHandler.error(2010 + status, new String[]{"条件未达成", "", "红包已领取", "红包已结束"}[status]);
                }
                w.claimed.add(id);
                w.balance += packet.fen;
                w.log.put(row("领取红包", packet.fen, now()));
                return AggregatorHandler.ok(new JSONObject().put("money", yuan(packet.fen)));
            }
        }
        return AggregatorHandler.error(2014, "没有这个红包");
    }

    private MockResponse cashOut(Map<String, String> p, Wallet w) throws Exception {
        int fen = Integer.parseInt(p.get("money"));
        long today = now() - now() % 86400;
        w.cashOuts.removeIf(time -> time < today);
        if (binding(p.get("userId")) == null || !oauthType().equals(p.get("oauthType"))) {
            return AggregatorHandler.error(2020, "请先绑定提现账户");
        }
        if (!("," + CASH_OUT_MONEYS + ",").contains("," + fen / 100 + ",") || fen % 100 != 0) {
            return AggregatorHandler.error(2021, "没有这个提现金额");
        }
        if (w.cashOuts.size() >= CASH_OUTS_A_DAY) {
            return AggregatorHandler.error(2022, "今天的提现次数已用完");
        }
        if (fen > w.balance) {
            return AggregatorHandler.error(2023, "余额不足");
        }
        w.cashOuts.add(now());
        w.balance -= fen;
        w.log.put(row("兑换现金", -fen, now()));
        return AggregatorHandler.ok(new JSONObject());
    }

    private MockResponse exchange(int id, Map<String, String> p, Wallet w) throws Exception {
        for (Object[] c : CODES) {
            if (c[0].equals(id)) {
                int fen = (Integer) c[1];
                if (w.codes.containsKey(id)) {
                    return AggregatorHandler.error(2031, "已兑换过该激活码");
                }
                if (fen > w.balance) {
                    return AggregatorHandler.error(2023, "余额不足");
                }
                w.balance -= fen;
                w.codes.put(id, "RP" + AggregatorHandler.md5(p.get("userId") + p.get("roleId") + id).substring(0, 10).toUpperCase());
                w.log.put(row("兑换激活码", -fen, now()));
                return AggregatorHandler.ok(new JSONObject());
            }
        }
        return AggregatorHandler.error(2030, "没有这个激活码");
    }

    /** Binds the account that signed in: each sign-in code once, of the kind the game uses. */
    private MockResponse oauth(Map<String, String> p) throws Exception {
        String code = p.get("code");
        if (!oauthType().equals(p.get("oauthType"))) {
            return AggregatorHandler.error(2040, "不支持这种账户");
        }
        // Any unused code is accepted and bound without any exchange with WeChat or Alipay. The
        // nickname is made up from the code's last four characters, whereas a real sign-in gets
        // the account's own profile from the platform.
        if (!spentCodes.add(code)) {
            return AggregatorHandler.error(2041, "授权码已使用");
        }
        JSONObject account = new JSONObject().put("nickname", (p.get("oauthType").equals("wechat") ? "微信用户" : "支付宝用户")
                + code.substring(Math.max(0, code.length() - 4))).put("headImgUrl", BASE + "redpacket/avatar.png");
        bound.put(p.get("userId"), account);
        return AggregatorHandler.ok(account);
    }

    private static String oauthType() {
        return System.getProperty("backend.oauthType", "wechat");
    }

    private static JSONObject row(String title, int fen, long time) throws Exception {
        return new JSONObject().put("title", title).put("money", (fen > 0 ? "+" : "-") + yuan(Math.abs(fen)))
                .put("status", "已完成").put("create_time", String.valueOf(time));
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A plain image the stand-in serves: the share QR code and the bound account's head image. */
    private static MockResponse image(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }
}
