/*
 * Downloads the files listed in the remote config's ossUrlParam, stores them locally and keeps a
 * mapper file that links each config key to a local file name. Files are fetched through
 * OnlineConfigRequester.fetchCdnContent and decrypted with AES when the key is marked as
 * encrypted. They are saved encoded under the digest of their URL, so a file already on disk is
 * not fetched again. parseLocalOssConfig reads the mapper back and loads each file's decoded
 * content into the caller's map. Every download attempt is reported through OnlineConfigTracker.
 */
package remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import analytics.EventFilter;
import core.AppContext;
import app.launcher.AesUtil;
import util.StringCipher;

public class OssConfigManager {
    private final OnlineConfigRequester fetcher;
    private final OnlineConfigTracker tracker;

    public OssConfigManager(OnlineConfigRequester fetcher, OnlineConfigTracker tracker) {
        this.fetcher = fetcher;
        this.tracker = tracker;
    }

    // OSS文件下载，如果OSS文件加密，进行解密，保存到本地；并返回文件下载状态
    private boolean downloadFile(Context context, boolean ossUrlEncryption, String secretKey, String curUrl, String fileName) throws Exception {
        // An encrypted file without a key fails at once, and the caller treats this as a failed
        // attempt.
        if (ossUrlEncryption && TextUtils.isEmpty(secretKey)) {
            LogHelper.debug("【OSS】文件加密 但密钥为空，失败");
            return false;
        }
        // A non-empty file under the same name counts as done without a network call. Because the
        // name is derived from the URL, the same URL is downloaded only once.
        if (isFileDownloaded(context, fileName)) {
            LogHelper.debug("【OSS】文件已经下载过, fileName:"+fileName);
            return true;
        }
        String ossFileContent = fetcher.fetchCdnContent(curUrl);
        LogHelper.debug("【OSS】下载文件内容 = " + curUrl);
        // An empty response is not decrypted. A non-null result, even an empty one, is written and
        // reported as success.
        if (!TextUtils.isEmpty(ossFileContent) && ossUrlEncryption) {
            ossFileContent = AesUtil.decrypt(ossFileContent, secretKey, "0000000000000000");
        }
        if (ossFileContent != null) {
            LogHelper.writeFile(context, fileName, LogHelper.encodeContent(ossFileContent));
            return true;
        } else {
            LogHelper.debug("【OSS】下载文件内容出现异常");
            return false;
        }
    }

    // 解析OSS ON文件的内容
    public static void parseLocalOssConfig(ConcurrentHashMap<String, String> onMap) {

        // The mapper is a JSON object whose values are local file names, as written by
        // downloadOssFiles.
        if (LogHelper.fileExists(AppContext.get(), "RCFOSSConfigMapper")) {
            String ossContent = LogHelper.readFile(AppContext.get(), "RCFOSSConfigMapper");
            try {
                if (!TextUtils.isEmpty(ossContent)) {
                    LogHelper.debug("OSS配置文件内容 = " + ossContent);
                }
                // Any exception, such as bad JSON, a non-string value or an unreadable file, stops
                // the loop. Keys already put into onMap stay there.
                JsonObject ossConfig = (JsonObject) new JsonParser().parse(ossContent);
                Set<String> keySet = ossConfig.keySet();
                for (String s : keySet) {
                    String ossUrlConfig = ossConfig.get(s).getAsString();
                    String realConfig = LogHelper.decodeContent(LogHelper.readFile(AppContext.get(), ossUrlConfig));
                    LogHelper.debug("" + s + " value:" + realConfig);
                    onMap.put(s, realConfig);

                    // OSS文件中，针对【埋点开关表】的特殊处理
                    if ("nds_event_filter".equals(s)) {
                        EventFilter.getInstance().setFilter(realConfig);
                    }
                }
            } catch (Exception e) {
                LogHelper.debug("解析OSS配置文件出现异常");
            }
        }
    }

    /**
     * A zero-length file counts as not downloaded, so an empty write is fetched again on the next
     * attempt.
     */
    private boolean isFileDownloaded(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() && file.length() > 0;
    }

    // 下载OSS文件
    public boolean downloadOssFiles(Context context, JsonObject gameConfigJson) {
        // Without ossUrlParam the mapper is deleted and true is returned. Returns false only when
        // this branch fails.
        if (gameConfigJson.has("ossUrlParam")) {
            boolean ossDownloadSuccess = false;
            try {
                // OSS 下载文件处理，下载不成功就异常
                JsonArray ossUrlParam = gameConfigJson.getAsJsonArray("ossUrlParam");
                JsonObject ossUrlEncryption = gameConfigJson.getAsJsonObject("ossUrlEncryption");
                JsonElement secretKeyElement = gameConfigJson.get("remoteOssSecretKey");
                String secretKey = secretKeyElement == null ? null : secretKeyElement.getAsString();
                String curUrl = "";

                Map<String, String> ossUrlParamMap = new HashMap<>();
                JsonObject paramValueMap = gameConfigJson.getAsJsonObject("paramValueMap");
                for (JsonElement element : ossUrlParam) {
                    String keyStr = element.getAsString();
                    // Keys missing from paramValueMap are skipped. A missing paramValueMap throws,
                    // and the outer catch returns false.
                    if (paramValueMap.has(keyStr)) {
                        ossUrlParamMap.put(keyStr, paramValueMap.get(keyStr).getAsString());
                    }
                }
                LogHelper.debug("【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
                JsonObject fileDownloadInfo = new JsonObject();
                // Each attempt walks all keys. Files saved in an earlier attempt are skipped by
                // downloadFile, so a retry fetches only the files still missing.
                int MAX_TRY = 5;
                int tryCount = 0;
                while (tryCount < MAX_TRY) {
                    String requestUUID = UUID.randomUUID().toString();
                    long beginTime = System.currentTimeMillis();
                    try {
                        for (String key : ossUrlParamMap.keySet()) {
                            JsonElement encryptionElement = ossUrlEncryption == null ? null : ossUrlEncryption.get(key);
                            boolean isEncryption = encryptionElement != null && encryptionElement.getAsBoolean();

                            // OSS文件的URL地址，host + fileName
                            String url = "https://files.example" + ossUrlParamMap.get(key);
                            String fileName = StringCipher.digest(url);
                            curUrl = url;
                            // 下载OSS文件，保存到本地
                            if (downloadFile(context, isEncryption, secretKey, curUrl, fileName)) {
                                // Adding an existing key replaces it, so keys filled again in a
                                // retry do not duplicate entries.
                                fileDownloadInfo.add(key, new JsonPrimitive(fileName));
                            } else {
                                LogHelper.debug("" + curUrl);
                                // One failed file fails the whole attempt. curUrl then names that
                                // file in the reported event.
                                throw new RuntimeException("文件下载失败");
                            }
                        }
                        int costTime = (int) (System.currentTimeMillis() - beginTime);
                        ossDownloadSuccess = true;
                        // Reports the 1-based attempt number: success on the third pass has
                        // tryCount 2, so count 3. With no keys at all, the first pass succeeds
                        // with an empty curUrl and an empty mapper.
                        tracker.reportOssEvent(true, curUrl, requestUUID, tryCount + 1, costTime);
                        break;
                    } catch (Exception e) {
                        LogHelper.debug("【OSS】下载文件内容出现异常" + curUrl);
                        int costTime = (int) (System.currentTimeMillis() - beginTime);
                        // Failures report 1 to 5. After the fifth, the while loop ends with
                        // ossDownloadSuccess still false.
                        tracker.reportOssEvent(false, curUrl, requestUUID, ++tryCount, costTime);
                    }
                }

                if (!ossDownloadSuccess) {
                    LogHelper.debug("");
                    throw new RuntimeException("文件下载失败");
                }
                // The mapper is written only after every file succeeded, so parseLocalOssConfig
                // never sees a partial set from this run.
                LogHelper.writeFile(context, "RCFOSSConfigMapper", fileDownloadInfo.toString());
                LogHelper.debug("");
            } catch (Exception e) {
                LogHelper.debug("");
                return false;
            }
        } else {
            if (LogHelper.fileExists(context, "RCFOSSConfigMapper")) {
                boolean deleteResult = LogHelper.deleteFile(context, "RCFOSSConfigMapper");
                LogHelper.debug("【OSS】OSS_LOCAL_FILE_NAME delete success:" + deleteResult);
            }
            LogHelper.debug("");
        }
        return true;
    }
}
