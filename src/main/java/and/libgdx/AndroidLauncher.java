package and.libgdx;

import app.SortGame;
import app.platform.AppPlatform;
import app.platform.Sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Starts the game on Android with the Android platform; the ad containers are laid over the game
 * view once the platform starts.
 */
public class AndroidLauncher extends AndroidApplication {
    /**
     * Both stay null until setupLayout runs.
     */
    public LinearLayout bannerLayout;
    public LinearLayout splashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPlatform platform = new AppPlatform(this);
        // The channel is stored before the game is made, because SortGame.create loads the channel
        // config from Sdk.channel.
        Sdk.channel = platform.getChannel();
        initialize(new SortGame(platform), new AndroidApplicationConfiguration());
    }

    /**
     * The banner sits at the bottom centre; the splash covers the whole game view.
     */
    public void setupLayout() {
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bannerLayout = new LinearLayout(this);
        bannerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Both views fill the window over the game view. The banner's gravity puts its children at
        // the bottom centre, and the splash, added last, lies over the banner.
        addContentView(bannerLayout, fill);
        splashLayout = new LinearLayout(this);
        addContentView(splashLayout, fill);
    }
}
