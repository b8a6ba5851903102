/*
 * Robolectric tests that run BoardDao and MainDao against a StubBackend started once for the class
 * and stopped after it. Each test fills params through with, sends them through a DAO and checks
 * the reply, mostly by reading string fields of its data object with get. Letters stay in the
 * backend between tests, so checks rely on fresh ids or on deltas, not absolute counts.
 */
package com.solmelio.gansu.dao.remote;

import static org.junit.Assert.*;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.download.DownloadHelper.DownloadTask.ProgressListener;
import com.solmelio.gansu.common.net.http.ApiHost;
import com.solmelio.gansu.dao.config.DaoConfig;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.*;
import com.solmelio.gansu.dao.model.response.ChannelListResult;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private static final String HOST = "https://gov.newsapp.example/";
    private static StubBackend backend;
    /**
     * JUnit builds an instance per test after start has run, so backend is already set here.
     */
    private final BoardDao board = new BoardDao(RuntimeEnvironment.getApplication(), new ApiHost(backend.url()));
    private final MainDao main = new MainDao(RuntimeEnvironment.getApplication(), new ApiHost(backend.url()));

    @BeforeClass
    public static void start() throws Exception {
        backend = new StubBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /**
     * Throws when data is null, as on a failed reply, which fails the test.
     */
    private static String get(CommonResponse response, String key) {
        return response.data.getAsJsonObject().get(key).getAsString();
    }

    /**
     * Returns the same params, so calls nest to put several keys.
     */
    private static <T extends CommonParams> T with(T params, String key, String value) {
        params.getMap().put(key, value);
        return params;
    }

    private GovDetailParams add(String title, String content) {
        String id = get(board.addBoard(with(with(new BoradEditParams(), "title", title), "content", content)), "id");
        return with(new GovDetailParams(), "id", id);
    }

    @Test
    public void addedLetterIsReadBack() {
        // The title mixes non-ASCII text, a space, & and =, which must survive form encoding
        // unchanged.
        assertEquals("路灯 a&b=c", get(board.getGovDetail(add("路灯 a&b=c", "")), "title"));
    }

    @Test
    public void editAndDeleteKnownLettersOnly() {
        GovDetailParams id = add("old", "");
        assertTrue(board.editBoard(with(with(new BoradEditParams(), "id", id.getId()), "title", "new"))._success);
        assertEquals("new", get(board.getGovDetail(id), "title"));
        assertTrue(board.deleteBoard(id)._success);
        // Once deleted, both the lookup and a second delete must fail.
        assertFalse(board.getGovDetail(id)._success || board.deleteBoard(id)._success);
        assertFalse(board.editBoard(with(new BoradEditParams(), "id", id.getId()))._success);
    }

    @Test
    public void listSearchAndCountTheLetters() {
        // Starts from the current total, since other tests may already have added letters.
        int total = board.getBoardStatistics(new CommonParams()).data.getAsJsonObject().get("total").getAsInt();
        add("heating", "cold");
        add("bus", "more heating");
        add("park", "trees");
        // The sum is taken before the string is made: 5 + 3 + "" gives "8", matching the string
        // that get returns.
        assertEquals(total + 3 + "", get(board.getBoardStatistics(new CommonParams()), "total"));
        assertTrue(board.getBoardList(new BoradListParams()).data.toString().contains("park"));
        String found = board.searchBoard(with(new BoradSerchParams(), "keyword", "heating")).data.toString();
        // Heating is one title and part of another letter's content, so both letters match while
        // park does not.
        assertTrue(found.contains("cold") && found.contains("bus") && !found.contains("park"));
    }

    @Test
    public void formChoicesAreListed() {
        // Null data prints as "null"; the regex needs a value from each list, in the order of the
        // calls.
        String choices = "" + board.getBoardDomain(new CommonParams()).data + board.getBoardLeaders(new CommonParams()).data
                + board.getBoardDepts(new CommonParams()).data + board.getBoardTypes(new CommonParams()).data;
        assertTrue(choices.matches(".*education.*governor.*transport.*complaint.*"));
    }

    @Test
    public void uploadedImageIsServed() throws Exception {
        // The bytes include a zero and values above 127, so raw binary must pass upload and fetch
        // unchanged.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff};
        File image = Files.write(File.createTempFile("photo", ".png").toPath(), bytes).toFile();
        assertArrayEquals(bytes, new URL(get(board.uploadImage(new BoradUpLoadParams(image)), "url")).openStream().readAllBytes());
    }

    @Test
    public void versionAndSplashFilesAreParsed() {
        // Addressed by full backend URL here and by a bare name for the splash file below.
        CommonResponse version = main.requestVersionUpdate(new VersionUpdateParams(backend.url() + "version.json"));
        assertTrue(version._success && get(version, "versionName").equals("2.0"));
        assertEquals("splash.png", get(main.requestSplashAd(new RequestSplashADParam("splash.json")), "image"));
        // These names must give _success false rather than an exception.
        assertFalse(main.requestVersionUpdate(new VersionUpdateParams("broken.json"))._success);
        assertFalse(main.requestSplashAd(new RequestSplashADParam("missing.json"))._success);
    }

    @Test
    public void channelsComeFromApiOrFile() {
        ChannelListParams params = with(new ChannelListParams(), "code", "news");
        assertEquals("20", main.requestChannelList(params).getList().get(1).getId());
        ChannelListResult children = main.requestChildChannelList(params);
        assertTrue(children.getList().get(0).getId().equals("11") && children.getChildren() == null);
        // With jsonPath set, both calls are expected to read the named file instead of the API.
        params.setJsonPath("channels.json");
        children = main.requestChildChannelList(params);
        assertTrue(children._success && children.getList().size() == 2 && children.getChildren().size() == 1);
        assertTrue(main.requestChannelList(params)._success);
        params.setJsonPath("version.json");
        assertFalse(main.requestChannelList(params)._success);
    }

    @Test
    public void channelInfoAndAppConfig() {
        assertEquals("local", get(main.requestChannelInfo(with(new ChannelInfoParams(), "id", "11")), "name"));
        assertEquals("red", get(main.requestAppConfig(), "theme"));
    }

    @Test
    public void siteInfoFromApiOrBuiltInFile() {
        // A non-default site makes the API reply distinguishable; the built-in path must reset
        // siteId to DEFAULT_SITE_ID.
        DaoConfig.siteId = "2";
        assertEquals("2", main.requestSiteInfo(false).getId());
        assertTrue(main.requestSiteInfo(true)._success);
        assertEquals("1", DaoConfig.siteId);
    }

    @Test
    public void downloadsSaveTheFilesOrNone() throws Exception {
        String folder = Files.createTempDirectory("download").toString();
        StringBuilder calls = new StringBuilder();
        // Records each call as current/total then done, for the exact string check below.
        ProgressListener listener = (current, total, done) -> calls.append(current + "/" + total + done + " ");
        // HOST equals ApiHost.PRODUCTION, whose prefix resolve swaps for the backend's URL.
        assertTrue(main.downloadFile(folder + "/v.json", HOST + "version.json/", listener));
        assertTrue(main.downloadFiles(folder, List.of(HOST + "splash.json", HOST + "channels.json"), null));
        assertTrue(Files.readString(new File(folder, "v.json").toPath()).contains("2.0") && new File(folder, "channels.json").exists());
        // A failed download must return false and leave no file.
        assertFalse(main.downloadFile(folder + "/m.json", "missing.json", null) || new File(folder, "m.json").exists());
        assertTrue(main.downloadFile(folder + "/v.json", "missing.json", listener));
        // One entry per call that carried the listener, each reported once with done true.
        assertEquals("73/73true 100/100true ", calls.toString());
        // A null or an empty URL list must give false.
        assertFalse(main.downloadFiles(folder, null, null) || main.downloadFiles(folder, List.of(), null));
    }

    @Test
    public void subscribeAndOpenAppAreCounted() {
        assertTrue(main.requestSubscribe(new CommonParams()).data.getAsInt() > 0);
        assertTrue(main.reportOpenApp(new OpenAppParams()).data.getAsInt() > 0);
    }

    @Test
    public void pointsAreListedAndSummed() {
        // User u1's two records are expected to sum to 7 points.
        assertEquals(2, main.requestIntegralDetail(with(new IntegralDetailParams(), "userId", "u1")).data.getAsJsonArray().size());
        assertEquals(7, main.requestPersonalIntegral(with(new PersonalIntegralParams(), "userId", "u1")).data.getAsInt());
        assertTrue(main.requestIntegralRule(new IntegralRuleParams()).data.toString().contains("share"));
    }
}
