/*
 * Wraps a PocketSphinx recognizer that first listens for a single wake phrase and then for menu
 * commands, turning recognized text into VoiceEnum values for a registered listener. The
 * constructor picks a model folder and wake phrase by locale, registers both searches and starts
 * the wake search. The end of each utterance, and each menu timeout, restarts the menu search with
 * a 5000 ms limit, so only start() returns to the wake search. Results arrive through onResult,
 * which maps both Chinese and English phrases onto the same commands.
 */
package com.galvovo.hs.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the recognizer's listener, so all speech callbacks arrive here.
 */
public class SpeechRecognizerUtils implements RecognitionListener {
    private SpeechRecognizer recognizer;
    /**
     * Names of the two searches registered on the recognizer, passed to switchSearch.
     */
    private static final String KWS_SEARCH = "wakeup";
    private static final String MENU_SEARCH = "menu";
    private Context context;
    private ResultListener resultListener;

    public SpeechRecognizerUtils(Context context) throws IOException {
        this.context = context;
        initRecognizer();
    }

    /**
     * Throws IOException when the recognizer cannot be built from the model files.
     */
    private void initRecognizer() throws IOException {

        String musicLan;
        String wakeup;
        // The folder name and wake phrase must match, because the wake phrase has to exist in that
        // folder's command.dic.
        if (AppUtils.isChinese()) {
            musicLan = "zh-ptm";
            wakeup = "起飞";
        } else {
            musicLan = "en-ptm";
            wakeup = "FLY";
        }

        // The acoustic model, dictionary and menu grammar are all expected inside one language
        // folder under the voice file path.
        File modelsDir = new File(VoiceUtils.getVoiceFilePath(context), musicLan);
        File commandFile = new File(modelsDir, "command.dic");
        File menuGrammar = new File(modelsDir, "menu.gram");
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(modelsDir)
                .setDictionary(commandFile)
                .getRecognizer();

        // The listener is attached before any search starts, so no callback is missed.
        recognizer.addListener(this);
        recognizer.addKeyphraseSearch(KWS_SEARCH, wakeup);

        recognizer.addGrammarSearch(MENU_SEARCH, menuGrammar);
        // Starts in wake mode, so commands are only matched after the wake phrase path has run.
        switchSearch(KWS_SEARCH);
    }

    /**
     * The running search is stopped first because only one search can listen at a time.
     */
    private void switchSearch(String searchName) {
        recognizer.stop();
        if (searchName.equals(KWS_SEARCH)) {
            // The wake search runs with no timeout and waits indefinitely.
            recognizer.startListening(searchName);
        } else {
            // The menu search times out after 5000 ms and then calls onTimeout.
            recognizer.startListening(searchName, 5000);
        }

    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
        switchSearch(MENU_SEARCH);
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        // A null hypothesis means nothing was recognized, so it is ignored.
        if (hypothesis != null) {
            String text = hypothesis.getHypstr();
            LogUtils.i("onResult", text);
            // Without a listener, results are only logged.
            if (resultListener != null) {
                // Text matching no case is dropped silently; several spellings map to one command.
                switch (text) {
                    case "向前":
                    case "FORWARD":
                        resultListener.onResult(VoiceEnum.FOR_WARD);
                        break;
                    case "起飞":
                    case "FLY":
                        resultListener.onResult(VoiceEnum.FLY);
                        break;
                    case "降落":
                    case "LAND":
                        resultListener.onResult(VoiceEnum.LAND);
                        break;
                    case "向后":
                    case "BACKWARD":
                    case "BACKWALL":
                    case "BIKEWARD":
                        resultListener.onResult(VoiceEnum.BACK_WARD);
                        break;
                    case "向左":
                    case "LEFT":
                        resultListener.onResult(VoiceEnum.LEFT);
                        break;
                    case "向右":
                    case "RIYT":
                    case "RAYT":
                    case "RIGHI":
                    case "RIGHTY":
                    case "RAIYT":
                    case "RAYIT":
                    case "RAIT":
                        resultListener.onResult(VoiceEnum.RIGHT);
                        break;
                    case "停止":
                    case "STOP":
                        resultListener.onResult(VoiceEnum.STOP);
                        break;
                }
            }
        }
    }

    @Override
    public void onError(Exception e) {
        LogUtils.i("---onError---");
    }

    @Override
    public void onTimeout() {
        // Restarts the menu search, so it keeps listening until start() or suspend() is called.
        switchSearch(MENU_SEARCH);
    }

    public void start() {
        switchSearch(KWS_SEARCH);
    }

    /**
     * Stops listening but keeps the recognizer, so start() can resume in wake mode.
     */
    public void suspend() {
        recognizer.stop();
    }

    /**
     * Cancel drops any pending result and shutdown releases the recognizer, so this object cannot
     * listen again afterwards.
     */
    public void stop() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.shutdown();
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(VoiceEnum voiceEnum);
    }
}
