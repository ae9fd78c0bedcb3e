package com.uc.addon.multilang;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.uc.addon.sdk.remote.Browser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;

/**
 * 多语言管理器
 */
public final class LanguageManager extends Observable
{
  /**
   * Created eagerly, so getInstance never returns null; callers must still run init before
   * getString, since the string map starts out null.
   */
  private static LanguageManager INSTANCE = new LanguageManager();
  private String currentLanguage = "en-us";
  private Browser browser = null;
  private HashMap<String, String> strings;

  private LanguageManager()
  {
  }

  /**
   * A null browser keeps any browser from an earlier call. Only the listed language codes are
   * loaded and remembered; any other code, or an empty one, falls back to the last saved language.
   */
  public final void init(Context paramContext, Browser paramBrowser)
  {
    if (paramBrowser != null)
      this.browser = paramBrowser;
    Locale.getDefault();
    String str;
    if (this.browser != null)
      str = this.browser.util.getBrowserLanguage();
    else
      str = "";
    if (!TextUtils.isEmpty(str))
                if ((str.compareTo("zh-cn") == 0) || (str.compareTo("zh-tw") == 0)
                || (str.compareTo("vi") == 0) || (str.compareTo("fr-fr") == 0)
                || (str.compareTo("id") == 0) || (str.compareTo("pt-br") == 0)
                || (str.compareTo("en-us") == 0) || (str.compareTo("es-la") == 0)
                || (str.compareTo("ru") == 0) || (str.compareTo("ar-sa") == 0)) {
                    loadStrings(paramContext, str);
                    // Saving the accepted code lets a later init with no browser, or with an
                    // unlisted code, reuse it.
                    SharedPreferences.Editor edit = paramContext.getSharedPreferences("uc_addon_multilang_last_lang", 0).edit();
                    edit.putString("last_lang", str);
                    edit.commit();
                } else {
                    loadStrings(paramContext, getSavedLanguage(paramContext));
                }
    else
      loadStrings(paramContext, getSavedLanguage(paramContext));
  }

  /**
   * Reads the asset for the given code; if that asset cannot be opened it tries the en-us asset
   * instead. The map is replaced only when parsing reaches the start of a document, so a failed
   * parse keeps the earlier map.
   */
  private void loadStrings(Context paramContext, String paramString)
  {
    InputStream localObject1 = null;
    this.currentLanguage = paramString;
    try {
      localObject1 = paramContext.getAssets().open("addon/res/" + paramString + "/" + paramString + ".xml");
    } catch (IOException localIOException2) {
      this.currentLanguage = "en-us";
      try {
        localObject1 = paramContext.getAssets().open("addon/res/en-us/en-us.xml");
      }
      catch (IOException localIOException3)
      {
      }
    }
    // This resets the language to the requested code even after the en-us fallback, so
    // currentLanguage never records that the fallback happened.
    this.currentLanguage = paramString;
    XmlPullParser localXmlPullParser = Xml.newPullParser();
    try
    {
      localXmlPullParser.setInput(localObject1, "utf-8");
      for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser.next()) {
        switch (i)
        {
        case 1:
        case 3:
        default:
          break;
        case 0:
          this.strings = new HashMap<String, String>();
          break;
        case 2:
          String str1 = localXmlPullParser.getName();
          // A string element with two attributes takes its value from the second attribute; with
          // one attribute, the value is the element's text.
          if (("string".equals(str1)) && (localXmlPullParser.getAttributeCount() == 2)) {
            this.strings.put(localXmlPullParser.getAttributeValue(0), localXmlPullParser.getAttributeValue(1));
            break;
          }
          if (("string".equals(str1)) && (localXmlPullParser.getAttributeCount() == 1))
            this.strings.put(localXmlPullParser.getAttributeValue(0), localXmlPullParser.nextText());
          break;
        }
      }

      localObject1.close();
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if ((this.strings != null) && (!this.strings.isEmpty()))
      {
        Iterator<String> localIterator1 = this.strings.keySet().iterator();
        while (localIterator1.hasNext())
           localIterator1.next();
      }
    }
  }

  /**
   * Returns an empty string for a missing key, never null. This throws if the map was never
   * loaded.
   */
  public final String getString(String paramString) {
    if (this.strings.containsKey(paramString)) {
      return this.strings.get(paramString);
    }
    return "";
  }

  private static String getSavedLanguage(Context paramContext) {
    return paramContext.getSharedPreferences("uc_addon_multilang_last_lang", 0).getString("last_lang", "en-us");
  }

  public static LanguageManager getInstance() {
    return INSTANCE;
  }

  /**
   * A new observer is notified at once, with the other observers, so it can read strings without
   * waiting for a change.
   */
  @Override
  public final void addObserver(Observer paramObserver) {
    super.addObserver(paramObserver);
    setChanged();
    notifyObservers();
    clearChanged();
  }
}
