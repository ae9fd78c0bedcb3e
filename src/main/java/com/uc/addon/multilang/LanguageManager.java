/*
 * Process-wide singleton that loads localized UI strings from XML assets and serves them by key.
 * init uses the browser's language when it is one of the listed codes and saves it in a private
 * preferences file. Otherwise it falls back to the last saved language, or en-us. loadStrings then
 * parses addon/res/<lang>/<lang>.xml into the strings map, which must be loaded before getString
 * is called.
 */
package com.uc.addon.multilang;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.uc.addon.sdk.remote.Browser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;

/**
 * 多语言管理器
 */
public final class LanguageManager extends Observable
{
  private static LanguageManager INSTANCE = new LanguageManager();
  private String currentLanguage = "en-us";
  private Browser browser = null;
  private HashMap<String, String> strings;

  private LanguageManager()
  {
  }

  public final void init(Context context, Browser browser)
  {
    // A null browser keeps any previously set one, so later init calls can pass null and still
    // read the browser language.
    if (browser != null)
      this.browser = browser;
    String language;
    if (this.browser != null)
      language = this.browser.util.getBrowserLanguage();
    else
      language = "";
    if (!TextUtils.isEmpty(language))
                if ((language.compareTo("zh-cn") == 0) || (language.compareTo("zh-tw") == 0)
                || (language.compareTo("vi") == 0) || (language.compareTo("fr-fr") == 0)
                || (language.compareTo("id") == 0) || (language.compareTo("pt-br") == 0)
                || (language.compareTo("en-us") == 0) || (language.compareTo("es-la") == 0)
                || (language.compareTo("ru") == 0) || (language.compareTo("ar-sa") == 0)) {
                    loadStrings(context, language);
                    SharedPreferences.Editor edit = context.getSharedPreferences("uc_addon_multilang_last_lang", Context.MODE_PRIVATE).edit();
                    edit.putString("last_lang", language);
                    edit.commit();
                } else {
                    // An unlisted browser language is not saved, so the language saved earlier is
                    // used instead.
                    loadStrings(context, getSavedLanguage(context));
                }
    else
      loadStrings(context, getSavedLanguage(context));
  }

  private void loadStrings(Context context, String language)
  {
    InputStream input = null;
    this.currentLanguage = language;
    try {
      // If the asset for the language cannot be opened, the en-us file is tried instead.
      input = context.getAssets().open("addon/res/" + language + "/" + language + ".xml");
    } catch (IOException e) {
      this.currentLanguage = "en-us";
      try {
        input = context.getAssets().open("addon/res/en-us/en-us.xml");
      }
      catch (IOException fallbackError)
      {
      }
    }
    this.currentLanguage = language;
    XmlPullParser parser = Xml.newPullParser();
    try
    {
      parser.setInput(input, "utf-8");
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
        switch (eventType)
        {
        case XmlPullParser.END_DOCUMENT:
        case XmlPullParser.END_TAG:
        default:
          break;
        case XmlPullParser.START_DOCUMENT:
          // START_DOCUMENT replaces the map, so keys from a previous language do not survive a
          // reload.
          this.strings = new HashMap<String, String>();
          break;
        case XmlPullParser.START_TAG:
          String tagName = parser.getName();
          // Attributes are read by position. With two, the first is the key and the second the
          // value. With one, the key is that attribute and the value is the element's text.
          if (("string".equals(tagName)) && (parser.getAttributeCount() == 2)) {
            this.strings.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
            break;
          }
          if (("string".equals(tagName)) && (parser.getAttributeCount() == 1))
            this.strings.put(parser.getAttributeValue(0), parser.nextText());
          break;
        }
      }

      // Any parse error is ignored, and whatever entries were read before it stay in the map.
      input.close();
    }
    catch (Exception e)
    {
    }
  }

  public final String getString(String key) {
    if (this.strings.containsKey(key)) {
      return this.strings.get(key);
    }
    // Unknown keys give an empty string, not null.
    return "";
  }

  private static String getSavedLanguage(Context context) {
    return context.getSharedPreferences("uc_addon_multilang_last_lang", Context.MODE_PRIVATE).getString("last_lang", "en-us");
  }

  public static LanguageManager getInstance() {
    return INSTANCE;
  }

  /**
   * Registering an observer notifies every registered observer at once, not only the new one.
   * setChanged is needed because notifyObservers does nothing while the changed flag is clear.
   */
  @Override
  public final void addObserver(Observer observer) {
    super.addObserver(observer);
    setChanged();
    notifyObservers();
    clearChanged();
  }
}
