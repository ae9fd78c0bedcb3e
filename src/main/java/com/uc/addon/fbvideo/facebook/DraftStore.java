/*
 * Persists one upload draft (description, privacy setting and chosen video) as three
 * Java-serialized objects in a file named "draft" in the app's private files directory, and also
 * restores or removes it. loadDraft reads and casts the objects in the same order saveDraft writes
 * them. It also discards a draft whose video path is empty or no longer exists on disk. The three
 * static methods share only the file location, so a new file name must be applied in all three.
 */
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
  public String description;
  public String privacy;
  public UploadFile video;

  /**
   * Any old draft is deleted first. The fields are written as description, privacy, then video,
   * and loadDraft reads them back in that same order.
   */
  public static boolean saveDraft(Context context, String description, String privacy, UploadFile video)
  {
    File draftFile = new File(context.getFilesDir(), "draft");
    if (draftFile.exists())
      draftFile.delete();
    OutputStream fileStream = null;
    ObjectOutputStream objectStream = null;
    try {
      fileStream = new FileOutputStream(draftFile);
      objectStream = new ObjectOutputStream(fileStream);
      objectStream.writeObject(description);
      objectStream.writeObject(privacy);
      objectStream.writeObject(video);
      // True is returned once all three objects are written. The streams are closed afterwards in
      // finally, and any error while closing is ignored without changing the result.
      return true;
    }
    catch (IOException e)
    {
      // Any write error, including failure to create the file, gives false. A partly written file
      // stays behind, and loadDraft turns it into null when reading fails.
      return false;
    }
    finally
    {
      try {
        if (fileStream != null)
          fileStream.close();
        if (objectStream != null)
          objectStream.close();
      } catch (IOException e) {
      }
    }
  }

  public static DraftStore loadDraft(Context context)
  {
    DraftStore draft = null;
    File draftFile = new File(context.getFilesDir(), "draft");
    // A missing draft file simply gives null.
    if (!draftFile.exists())
    {
      draft = null;
    } else {
      draft = new DraftStore();
      FileInputStream fileStream = null;
      ObjectInputStream objectStream = null;
      try {
        objectStream = new ObjectInputStream(fileStream = new FileInputStream(draftFile));
        draft.description = ((String)objectStream.readObject());
        draft.privacy = ((String)objectStream.readObject());
        draft.video = ((UploadFile)objectStream.readObject());
        // A draft is only usable when its video file is still present
        if ((draft.video == null) || (TextUtils.isEmpty(draft.video.path)) || (!new File(draft.video.path).exists()))
        {
          draft = null;
        }
      }
      catch (Exception e)
      {
        // Any failure gives null instead of throwing, such as a truncated file, a stored class
        // that no longer deserializes, or a ClassCastException from an unexpected object.
        draft = null;
      }
      finally
      {
        try {
          if (fileStream != null)
            fileStream.close();
          if (objectStream != null)
            objectStream.close();
        } catch (IOException e) {
        }
      }
    }
    return draft;
  }

  public static void deleteDraft(Context context)
  {
    File draftFile = new File(context.getFilesDir(), "draft");
    if (draftFile.exists())
      draftFile.delete();
  }
}
