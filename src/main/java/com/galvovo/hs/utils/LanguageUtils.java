/*
 * Answers questions about the default locale's language code, reading Locale.getDefault() on each
 * call so a change of system language is seen at once.
 */
package com.galvovo.hs.utils;

import java.util.Locale;

/*
 *@描述    语言工具
 */
public class LanguageUtils {



    /**
     * 返回true表示支持中文/英文，否则返回false
     */
    public static boolean isUsable(){
        // True for Chinese or English; contains() is used, so any code holding "zh" or "en" also
        // matches.
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if( language.contains("zh") || language.contains("en")){
            return true;
        }
        return false;
    }

    public static boolean isJapanese(){
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if( language.contains("ja")){
            return true;
        }
        return false;
    }

    public static boolean isEnglish(){
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if( language.contains("en")){
            return true;
        }
        return false;
    }


    public static boolean isGerman(){
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if( language.contains("de")){
            return true;
        }
        return false;
    }

    /**
     * isUsable() gives the same answer as isChinese() || isEnglish(), since all three use the same
     * contains tests.
     */
    public static boolean isChinese(){
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if( language.contains("zh")){
            return true;
        }
        return false;
    }
}
