package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    @Rule
    public final TemporaryFolder gsDir = new TemporaryFolder();

    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        System.setProperty("gs.dir", gsDir.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("gs.dir");
    }

    // hidden keys are "" here, so the Gs stand-in answers every hidden key with <gs.dir>/.json
    private void storeConfig(String json) throws Exception {
        Files.write(new File(gsDir.getRoot(), ".json").toPath(), json.getBytes());
    }

    // The entry, key and value separators are hidden: "" splits the text into single characters, none of which holds
    // a key and a value, so the channel lists that the banner and insert rotation read stay empty.
    @Test
    public void channelListsStayEmptyBecauseTheSeparatorsAreHidden() {
        ConfigParser parser = ConfigParser.getInstance();
        parser.parseConfig("banner:mi,tt;insert:tt,ks");
        for (List<String> list : List.of(parser.firstList, parser.secondList, parser.thirdList, parser.fourthList,
                parser.fifthList, parser.sixthList, parser.seventhList, parser.eighthList, parser.ninthList)) {
            assertTrue(list.isEmpty());
        }
    }

    // Without an answer the privacy dialog and the login are asked; a stored base config turns both off.
    @Test
    public void baseConfigFromGsReachesTheLauncherCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseConfigCallback callback = (showPrivacy, gameUrl, agreementUrl, needLogin) ->
                results.add(showPrivacy + " " + gameUrl + " " + agreementUrl + " " + needLogin);
        AdLoader.fetchBaseConfig(activity, callback);
        storeConfig("{\"\":0}");
        AdLoader.fetchBaseConfig(activity, callback);
        assertEquals(List.of("true   true", "false 0 0 false"), results);
    }

    // Full-screen (reward) position: an enabled config whose source the hidden separator cannot split ends as reward
    // failure (ERROR then 8) and uploads a failure event.
    @Test
    public void fullScreenConfigWithoutAdItemEndsAsRewardFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = AdController.Holder.INSTANCE;
        AdCallback recorder = new AdCallback() {
            @Override
            public void result(int code) {
                results.add(code);
            }
        };
        storeConfig("{\"\":1}");
        Gs.getOtherConfigSync(activity, AdController.FULL_SCREEN_AD_CODE, new ConfigResultHandler3(controller,
                new AdCallbackDeduplicator(recorder), activity, "", 0, new AdCallbackFilter(recorder), recorder));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 8), results);
        assertEquals(1, Files.readAllLines(new File(gsDir.getRoot(), "udata.jsonl").toPath()).size());
    }
}
