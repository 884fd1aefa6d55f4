/*
 * Runs GroqAiService against ScriptedAi, whose answers depend on the key and body of each request.
 * The first test drives the three stored keys through scripted status codes. It shows which codes
 * move on to the next key, that a call starts from the key that last worked, and that a missing
 * model is retried with another model. The second test shows the Gemini request shape, receipt
 * parsing and a blocked answer.
 */
package com.zendetro.app.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.zendetro.app.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class GroqAiServiceTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void keysFailOverOn400_401_403_429_fromTheRememberedSlot_missingModelFallsBack() throws Exception {
        // A one-element list, so the lambda sees each newly scripted map. Every map gives the
        // status each key receives.
        List<Map<String, Integer>> codes = new ArrayList<>(List.of(Map.of("a", 429, "b", 401, "c", 200)));
        try (ScriptedAi ai = new ScriptedAi((uri, auth, body) -> {
            // Drops the first seven characters of the Authorization header, the "Bearer " prefix,
            // leaving the key.
            int code = codes.get(0).get(auth.substring(7));
            String model = body.getString("model");
            // Only the 20b model gets the model-not-found answer. The same key with any other
            // model is answered with that model's name.
            if (code == 404 && model.equals("openai/gpt-oss-20b")) return new Object[]{404, "{\"error\":{\"code\":\"model_not_found\"}}"};
            return code == 200 || code == 404 ? ScriptedAi.reply(model) : new Object[]{code, "kode " + code};
        })) {
            GroqAiService.saveApiKeysForProvider(app, "groq", "a", "b", "c");
            // a gets 429 and b gets 401, both of which move on, and c answers, so three requests
            // are made in slot order.
            assertEquals("ok openai/gpt-oss-20b [a, b, c]", chat(ai, null));
            assertEquals("c", GroqAiService.getApiKey(app));
            codes.set(0, Map.of("c", 403, "a", 400, "b", 200));
            // The next call starts at c, the key that answered, and wraps round: c 403, a 400,
            // then b answers.
            assertEquals("ok openai/gpt-oss-20b [c, a, b]", chat(ai, null));
            codes.set(0, Map.of("b", 500, "c", 200, "a", 200));
            // A 500 does not move on: the call stops at b, the key remembered from before, and
            // shows the server's text.
            assertEquals("error Error 500: kode 500 [b]", chat(ai, null));
            codes.set(0, Map.of("b", 401, "c", 401, "a", 429));
            // Starting at b again shows that the failed call left the remembered key unchanged.
            // Once every key gives a moving-on code, the last error, 429 from a, is reported.
            assertEquals("error Error 429: kode 429 [b, c, a]", chat(ai, null));
            codes.set(0, Map.of("b", 404, "c", 200, "a", 200));
            // b's 404 for the 20b model is retried on the same key with the 120b model.
            assertEquals("ok openai/gpt-oss-120b [b, b]", chat(ai, null));
        }
    }

    @Test
    public void geminiGetsItsOwnPayload_itsAnswerIsNormalised() throws Exception {
        String[] answer = {"{\"candidates\":[{\"content\":{\"parts\":[{\"text\":\"<think>hmm</think>Halo dari Gemini\"}]}}]}"};
        try (ScriptedAi ai = new ScriptedAi((uri, auth, body) -> new Object[]{200, answer[0]})) {
            GroqAiService.saveProvider(app, "gemini");
            GroqAiService.saveApiKeysForProvider(app, "gemini", "", "g2", "");
            JSONArray history = new JSONArray().put(turn("user", "hai")).put(turn("assistant", "halo")).put(turn("user", "catat"));
            // The empty slots are skipped and the key goes in the query string, so the request has
            // no Authorization header and the key list shows null. The think block is removed from
            // the reply.
            assertEquals("ok Halo dari Gemini [null]", chat(ai, history));
            assertEquals("/v1beta/models/gemini-3.5-flash-lite:generateContent?key=g2", ai.requests.get(0)[0]);
            String sent = ai.requests.get(0)[2];
            // Assistant turns go out with role "model", each text as one part, followed by the
            // generation settings and a system instruction that ends with the snapshot text.
            assertTrue(sent.startsWith("{\"contents\":[{\"role\":\"user\",\"parts\":[{\"text\":\"hai\"}]},{\"role\":\"model\",\"parts\":[{\"text\":\"halo\"}]},"
                    + "{\"role\":\"user\",\"parts\":[{\"text\":\"catat\"}]}],\"generationConfig\":{\"temperature\":0.2,\"maxOutputTokens\":350},"
                    + "\"systemInstruction\":{\"parts\":[{\"text\":\"Anda adalah Zendetro AI"));
            assertTrue(sent.endsWith("SNAPSHOT SQLITE:\\nSNAP\"}]}}"));

            answer[0] = "{\"candidates\":[{\"content\":{\"parts\":[{\"text\":\"```json\\n{\\\"total\\\":12000,\\\"merchant\\\":\\\"Toko\\\"}\\n```\"}]}}]}";
            CompletableFuture<String> receipt = new CompletableFuture<>();
            new GroqAiService(app).analyzeReceipt(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), new GroqAiService.ReceiptCallback() {
                public void onSuccess(JSONObject data, String raw) { receipt.complete(data.optString("merchant") + " " + data.optLong("total")); }
                public void onError(String error) { receipt.complete(error); }
            });
            assertEquals("Toko 12000", receipt.get(20, TimeUnit.SECONDS));
            sent = ai.requests.get(1)[2];
            // The photo travels as inline base64 JPEG data, whose encoded start is /9j/, and
            // org.json escapes each slash.
            assertTrue(sent.contains("{\"inline_data\":{\"mime_type\":\"image\\/jpeg\",\"data\":\"\\/9j\\/"));
            assertTrue(sent.contains("\"generationConfig\":{\"temperature\":0.1,\"maxOutputTokens\":700,\"responseMimeType\":\"application\\/json\"}"));

            answer[0] = "{\"promptFeedback\":{\"blockReason\":\"OTHER\"}}";
            // An answer without candidates reports org.json's missing-key message as the error.
            assertEquals("error No value for candidates [null]", chat(ai, null));
        }
    }

    /** Sends "catat" with the context "SNAP"; returns the outcome and the keys the requests carried. */
    private String chat(ScriptedAi ai, JSONArray history) throws Exception {
        // Cleared so the returned key list covers only this call.
        ai.requests.clear();
        CompletableFuture<String> result = new CompletableFuture<>();
        new GroqAiService(app).sendMessage("catat", "SNAP", history, new GroqAiService.AiCallback() {
            public void onSuccess(String text) { result.complete("ok " + text); }
            public void onError(String error) { result.complete("error " + error); }
        });
        String outcome = result.get(20, TimeUnit.SECONDS);
        List<String> keys = new ArrayList<>();
        for (String[] request : ai.requests) keys.add(request[1] == null ? null : request[1].substring(7));
        return outcome + " " + keys;
    }

    private static JSONObject turn(String role, String content) throws Exception {
        return new JSONObject().put("role", role).put("content", content);
    }
}
