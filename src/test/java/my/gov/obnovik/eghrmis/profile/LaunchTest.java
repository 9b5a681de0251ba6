package my.gov.obnovik.eghrmis.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTest {

    @Test
    public void freshInstallStartsAtSplashAndOpensMainActivity() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("my.gov.obnovik.eghrmis.profile");
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        SplashScreenActivity splash = open(SplashScreenActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        settle();
        Button signUp = (Button) main.findViewById(R.id.btnSignUp);
        Button logIn = (Button) main.findViewById(R.id.btnSingIn);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        assertEquals(text(R.string.text_signup), signUp.getText().toString());
        assertEquals(text(R.string.text_login), logIn.getText().toString());
    }
}
