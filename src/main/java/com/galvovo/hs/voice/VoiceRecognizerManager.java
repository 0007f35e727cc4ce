/*
 * Runs offline Vosk speech recognition and turns recognized text into VoiceEnum commands for one
 * VoiceResultListener. initModel stores the listener and unpacks the language-specific model
 * asynchronously. start then builds a recognizer and speech service from that model and sends
 * results through onResult into processingResults' keyword matching. stop releases the service so
 * a later start creates a fresh one, while pause suspends it without releasing. One shared
 * instance holds the model, the service and the listener.
 */
package com.galvovo.hs.voice;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;
import com.galvovo.hs.utils.LanguageUtils;

import java.io.IOException;

import org.vosk.LibVosk;
import org.vosk.LogLevel;
import org.vosk.Model;
import org.vosk.Recognizer;
import org.vosk.android.RecognitionListener;
import org.vosk.android.SpeechService;
import org.vosk.android.StorageService;

public class VoiceRecognizerManager implements RecognitionListener {

    private static VoiceRecognizerManager mInstance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static VoiceRecognizerManager getInstance(){
        if(mInstance==null){
            mInstance=new VoiceRecognizerManager();
        }
        return mInstance;
    }

    private Model model;
    private SpeechService speechService;


    private VoiceResultListener mVoiceResultListener;

    public void initModel(Context context,VoiceResultListener mVoiceResultListener) {
        this.mVoiceResultListener=mVoiceResultListener;

        LibVosk.setLogLevel(LogLevel.INFO);
        String modelDir="";
        if (!LanguageUtils.isChinese()){
            modelDir="model-en-us";
        }else {
            modelDir="model-cn-zh";
        }
        LogUtils.print("当前模型",modelDir);
        // Unpacking finishes in a callback, so model is set only afterwards; start relies on model
        // being set by then.
        StorageService.unpack(context, modelDir, "model",
                (model) -> {
                    this.model = model;
                },
                (exception) -> LogUtils.e("Failed to unpack the model " + exception.getMessage()));
    }

    public void start() {
        try {

            // Acts only when no service exists, so repeated calls don't start a second listener;
            // recognizer and service use the same 16000 Hz sample rate.
            if(speechService==null){
                Recognizer rec = new Recognizer(model, 16000.0f);
                speechService = new SpeechService(rec, 16000.0f);
                speechService.startListening(this);
            }

        } catch (IOException e) {
            LogUtils.e("Failed to unpack the model " + e.getMessage());
        }
    }
    public void stop() {
        if(speechService!=null){
            speechService.stop();
            // Nulling the field after shutdown lets the next start build a new service.
            speechService.shutdown();
            speechService=null;
        }
    }

    /**
     * 暂停/取消暂停听写
     */
    public void pause(boolean checked) {
        if(speechService!=null){
            speechService.setPause(checked);
        }
    }


    @Override
    public void onResult(String hypothesis) {
        if(mVoiceResultListener!=null){
            processingResults(hypothesis);
        }
    }

    @Override
    public void onFinalResult(String hypothesis) {

    }

    @Override
    public void onPartialResult(String hypothesis) {

    }

    @Override
    public void onError(Exception e) {
        LogUtils.e("Failed to onError " + e.getMessage());
    }

    @Override
    public void onTimeout() {
        LogUtils.e("Failed to onTimeout ");

    }



    // 根据识别文本中的关键词分发对应指令
    public void processingResults(String result){
        // Substring checks run in a fixed order and the first matching branch wins, so a result
        // containing both 向前 and 停止 yields FOR_WARD. Several spellings, including space-separated
        // ones, map to one command. mVoiceResultListener must be non-null when this is called
        // directly.
        if(result.contains("向前")||result.contains("forward")){
            mVoiceResultListener.onResult(VoiceEnum.FOR_WARD);
        }else  if(result.contains("向后")||result.contains("向 后")||result.contains("backward")){
            mVoiceResultListener.onResult(VoiceEnum.BACK_WARD);
        }else  if(result.contains("向 左")||result.contains("向着")||result.contains("向 着")||result.contains("left")){
            mVoiceResultListener.onResult(VoiceEnum.LEFT);
        }else if(result.contains("向 右")||result.contains("right")){
            mVoiceResultListener.onResult(VoiceEnum.RIGHT);
        }else if(result.contains("起飞")||result.contains("许飞")||result.contains("fly")){
            mVoiceResultListener.onResult(VoiceEnum.FLY);
        }else if(result.contains("降落")||result.contains("land")){
            mVoiceResultListener.onResult(VoiceEnum.LAND);
        }else if(result.contains("停止")||result.contains("stop")){
            mVoiceResultListener.onResult(VoiceEnum.STOP);
        }
    }



}
