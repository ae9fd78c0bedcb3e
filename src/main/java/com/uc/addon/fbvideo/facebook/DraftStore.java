package com.uc.addon.fbvideo.facebook;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class DraftStore
{
  public String title;
  public String text;
  public UploadFile media;

  /**
   * Any old draft is deleted first. The fields are written as title, text, then media, and
   * loadDraft reads them back in that same order.
   */
  public static boolean saveDraft(Context paramContext, String paramString1, String paramString2, UploadFile paramUploadFile)
  {
    File localFile = new File(paramContext.getFilesDir(), "draft");
    if (localFile.exists())
      localFile.delete();
    OutputStream localOutputStream2 = null;
    ObjectOutputStream localObjectOutputStream = null;
    try {
      localOutputStream2 = new FileOutputStream(localFile);
      localObjectOutputStream = new ObjectOutputStream(localOutputStream2);
      localObjectOutputStream.writeObject(paramString1);
      localObjectOutputStream.writeObject(paramString2);
      localObjectOutputStream.writeObject(paramUploadFile);
      return true;
    }
    catch (IOException localIOException2)
    {
      return false;
    }
    finally
    {
      try {
        if (localOutputStream2 != null)
          localOutputStream2.close();
        if (localObjectOutputStream != null)
          localObjectOutputStream.close();
      } catch (IOException localIOException3) {
      }
    }
  }

  /**
   * Returns null when there is no draft, when reading fails, or when the saved media file path is
   * empty or the file no longer exists.
   */
  public static DraftStore loadDraft(Context paramContext)
  {
    DraftStore localDraftStore = null;
    File localFile = new File(paramContext.getFilesDir(), "draft");
    if (!localFile.exists())
    {
      localDraftStore = null;
    } else {
      localDraftStore = new DraftStore();
      FileInputStream localInputStream1 = null;
      ObjectInputStream localObjectInputStream = null;
      try {
        localObjectInputStream = new ObjectInputStream(localInputStream1 = new FileInputStream(localFile));
        localDraftStore.title = ((String)localObjectInputStream.readObject());
        localDraftStore.text = ((String)localObjectInputStream.readObject());
        localDraftStore.media = ((UploadFile)localObjectInputStream.readObject());
        // A draft is only usable when its video file is still present
        if ((localDraftStore.media == null) || (TextUtils.isEmpty(localDraftStore.media.path)) || (!new File(localDraftStore.media.path).exists()))
        {
          localDraftStore = null;
        }
      }
      catch (Exception localException)
      {
        localDraftStore = null;
      }
      finally
      {
        try {
          if (localInputStream1 != null)
            localInputStream1.close();
          if (localObjectInputStream != null)
            localObjectInputStream.close();
        } catch (IOException localIOException2) {
        }
      }
    }
    return localDraftStore;
  }

  public static void deleteDraft(Context paramContext)
  {
    File localFile = new File(paramContext.getFilesDir(), "draft");
    if (localFile.exists())
      localFile.delete();
  }
}
