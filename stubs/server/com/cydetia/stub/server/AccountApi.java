/*
 * Stand-in backend (stubs/server), account area: sign-in by SMS code (a picture code, then an SMS
 * code, then a one-time password for the token call), the gesture lock (set, check, clear, on/off; its status is PersonApi's),
 * the launch ad, the push device registry and WeChat sign-in and binding (the IM token is SocialApi's). Codes are random; the
 * "SMS" and the picture's code are kept in the store for whoever reads them (tests read them as a
 * user would).
 */
package com.cydetia.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class AccountApi implements StubServer.Area {

    static final String VCODE_IMAGE = "/account/vcode/image";
    static final String VCODE_SEND = "/account/vcode/send";
    static final String VCODE_LOGIN = "/account/vcode/login";
    static final String GESTURE_SET = "/gesture/set";
    static final String GESTURE_CHECK = "/gesture/check";
    static final String GESTURE_CLEAR = "/gesture/clear";
    static final String GESTURE_OPEN = "/gesture/open";
    static final String AD_CURRENT = "/ad/current";
    static final String PUSH_ADD = "/push/device/add";
    static final String PUSH_REMOVE = "/push/device/remove";
    static final String WECHAT_LOGIN = "/wechat/login";
    static final String WECHAT_BIND = "/wechat/bind";
    static final String WECHAT_UNBIND = "/wechat/unbind";

    private final Random random = new Random();

    @Override
    public void routes(StubServer s) {
        s.open(VCODE_IMAGE, this::picture);
        s.open(VCODE_SEND, this::send);
        s.open(VCODE_LOGIN, this::codeLogin);
        s.route(GESTURE_SET, this::gestureSet);
        s.route(GESTURE_CHECK, this::gestureCheck);
        s.route(GESTURE_CLEAR, c -> {
            person(c).gesture = null;
            return Views.ok(null);
        });
        s.route(GESTURE_OPEN, c -> {
            person(c).gestureOpen = "1".equals(c.str("status"));
            return Views.ok(null);
        });
        s.open(AD_CURRENT, c -> Views.ok(c.store.ad));
        s.route(PUSH_ADD, c -> c.store.pushDevices.put(c.need("pushToken"), c.me().pID) == null ? null : null);
        s.route(PUSH_REMOVE, c -> c.store.pushDevices.remove(c.need("pushToken")) == null ? null : null);
        // A WeChat code is exchanged for its account at WeChat's sign-in service, which cannot be
        // reached from here: every code is unknown (failType 1), so no account has WeChat bound.
        s.open(WECHAT_LOGIN, AccountApi::unknownCode);
        s.route(WECHAT_BIND, AccountApi::unknownCode);
        s.route(WECHAT_UNBIND, c -> Views.refused(1, "该账号未绑定微信"));
    }

    private static Object unknownCode(Call c) {
        c.need("wxCode");
        return Views.refused(1, "微信授权码无效");
    }

    /** A picture of four digits, kept as the phone's picture code. */
    private Object picture(Call c) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        c.store.pictureCodes.put(c.need("phone"), code);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.drawString(code, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }

    /** Sends an SMS code when the picture code is right: failType -1 wrong picture code, -3 no such phone. */
    private Object send(Call c) {
        String phone = c.need("phone");
        // the login page sends the picture's code; the security page, signed in, sends none
        String picture = c.store.pictureCodes.remove(phone);
        if (c.str("vCode") != null && (picture == null || !picture.equals(c.str("vCode")))) {
            return Views.refused(-1, "图形验证码错误");
        }
        if (c.store.byPhone(phone) == null) return Views.refused(-3, "该手机号未注册");
        c.store.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Views.ok("验证码已发送");
    }

    /** A right SMS code gives a one-time password for "phone_vCode": failType -1 wrong code, -3 no such phone. */
    private Object codeLogin(Call c) {
        String phone = c.need("phone");
        // the security page checks the code under the user name it signed in with
        for (Store.Person p : c.store.people) if (phone.equals(p.username) && p.phone != null) phone = p.phone;
        if (c.store.byPhone(phone) == null) return Views.refused(-3, "该手机号未注册");
        String sms = c.store.smsCodes.get(phone);
        if (sms == null || !sms.equals(c.str("vcode"))) return Views.refused(-1, "验证码错误");
        c.store.smsCodes.remove(phone);
        String password = c.store.newID();
        c.store.codePasswords.put(phone + "_vCode", password);
        return Views.ok(password);
    }

    private static Store.Person person(Call c) {
        return c.store.needPerson(c.need("personID"));
    }

    private Object gestureSet(Call c) {
        Store.Person p = person(c);
        p.gesture = c.need("guestrue");
        p.gestureOpen = true;
        return Views.ok(null);
    }

    private Object gestureCheck(Call c) {
        Store.Person p = person(c);
        return p.gesture != null && p.gesture.equals(c.str("guestrue")) ? Views.ok(null) : Views.refused(-1, "手势密码错误");
    }
}
