package com.briritor.chickensrevenge.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in the app's private files.
 */
public class ObjectStorage {

    public static void saveObject(Context context, Object object, String fileName) {
        // MODE_PRIVATE replaces any earlier file of that name. Write failures are only printed, so
        // callers never learn of them.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Gives null where the file is missing or can't be read **/
    public static Object loadObject(Context context, String fileName) {
        // Any serializable object loads, so callers must check the type before casting.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
