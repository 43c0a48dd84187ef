package cn.renvovio.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// temporary probe of helper p2a, to be deleted
@RunWith(RobolectricTestRunner.class)
public class P2aProbeTest {
    @Test
    public void probe() throws Exception {
        ConnectFriendFragmentActivity a = Robolectric.buildActivity(ConnectFriendFragmentActivity.class).setup().get();
        System.out.println("P2A listState=" + ConnectFriendFragmentActivity.listState);
        System.out.println("P2A service=" + shadowOf(a).getNextStartedService());
        Intent i = new Intent("cn.renvovio.action.RECEIVE_FRIENDS_INFO");
        i.putExtra("CurrentIpList", "[{\"imei\":\"x1\",\"nickname\":\"Bob\",\"ip\":\"127.0.0.1\"}]");
        a.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
        System.out.println("P2A after friends: listState=" + ConnectFriendFragmentActivity.listState + " items=" + a.connectedFriendsView.getItemCount());
    }
}
