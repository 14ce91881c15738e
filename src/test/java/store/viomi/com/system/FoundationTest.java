/*
 * Checks the app's small shared pieces under Robolectric, without a server: the privacy screen,
 * chosen by its "type" extra, and ResponseCode's success checks and error hints. The messages
 * these show are read back as ShadowToast's latest toast, so each assertion on a toast must follow
 * the call that raised it.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import store.viomi.com.system.activity.PrivacyActivity;
import store.viomi.com.system.utils.ResponseCode;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * setup() runs the activity through create, start and resume, so its views are filled before
     * the test reads them. The assertions below show that type 0 gives the user agreement and type
     * 1 the privacy policy.
     */
    private PrivacyActivity privacy(int type) {
        return Robolectric.buildActivity(PrivacyActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void privacyPageShowsTheChosenDocumentAndBackFinishes() {
        PrivacyActivity agreement = privacy(0);
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.tv_message)).getText().toString().contains("同意遵守本协议"));

        PrivacyActivity policy = privacy(1);
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) policy.findViewById(R.id.tv_message)).getText().toString().contains("不会提供给第三方"));

        // The back view must close the screen; isFinishing only turns true once finish has been
        // called on the activity.
        policy.findViewById(R.id.tv_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void isSuccessAcceptsOnly100AndShowsTheDescription() {
        assertTrue(ResponseCode.isSuccess("100", "ok"));
        // Any code other than "100" fails, and the description passed in is shown unchanged as the
        // toast.
        assertFalse(ResponseCode.isSuccess("918", "登录已过期"));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(ResponseCode.isSuccess("500", "服务器错误"));
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isSuccess2NamesTheUnopenedTmallFeature() {
        assertTrue(ResponseCode.isSuccess2("100", null));
        // Code 919 fails with a fixed message that replaces the given description, while other
        // failing codes still show their description.
        assertFalse(ResponseCode.isSuccess2("919", "店铺无法识别"));
        assertEquals("天猫订单功能尚未开通", ShadowToast.getTextOfLatestToast());
        assertFalse(ResponseCode.isSuccess2("500", "服务器错误"));
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onErrorHintMapsTheErrorToAHint() {
        ResponseCode.onErrorHint(new SocketTimeoutException("timeout"));
        assertEquals("网络连接超时，请重试！", ShadowToast.getTextOfLatestToast());
        ResponseCode.onErrorHint(new UnknownHostException("no host"));
        assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());
        // This exception is still a SocketTimeoutException, yet a message holding "errorCode" gets
        // the generic load-failure hint. The text of the message therefore outweighs the exception
        // type.
        ResponseCode.onErrorHint(new SocketTimeoutException("errorCode: 500"));
        assertEquals("加载数据失败，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
