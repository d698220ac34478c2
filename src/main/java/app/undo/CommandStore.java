/*
 * Collects undoable commands in memory, grouped under a tag key in the order they were added, and
 * writes them out as one serialized file per snapshot under the draft's records directory.
 * updateCommand and addRedoCommand use reflection to find or build a command and fill its undo and
 * redo parameters. saveCommands serializes the whole map to a file named after the current
 * millisecond time, clears the map and returns that name. loadCommands later takes that name and
 * reads the map back. A "menu" subdirectory keeps menu snapshots apart, so clearDirectory(true)
 * can drop only those.
 */
package app.undo;

import com.veltatix.base.utils.FileUtils2;
import com.veltatix.engine.operation.command.CommandTag;
import com.veltatix.engine.operation.command.ICommand;
import com.veltatix.engine.utils.DraftPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommandStore {
    /**
     * Draft directory passed to DraftPaths to locate the records folder, and also passed as the
     * first constructor argument of every command built here.
     */
    private final String baseDir;
    /**
     * Each key is a CommandTag key, and its list holds the commands for that tag in the order they
     * were added. LinkedHashMap keeps the keys in insertion order, which menu undo walks backwards
     * and menu redo walks forwards.
     */
    private final LinkedHashMap<String, List<ICommand>> commandsByKey;

    CommandStore(String draftDir) {
        this.baseDir = draftDir;
        this.commandsByKey = new LinkedHashMap<>();
    }

    // False only when the first flag is given and false.
    public static boolean allTrue(boolean... zArr) {
        boolean allSet = false;
        try {
            // An empty array yields true, and only the first flag is read. For example,
            // allTrue(false, true) is false, and allTrue(true, false) is true.
            if (zArr.length != 0 && !zArr[0]) {
                return allSet;
            }
            allSet = true;
        } catch (Exception unused) {
        }
        return allSet;
    }

    public void clear() {
        this.commandsByKey.clear();
    }

    /**
     * With menuOnly set, only the "menu" subfolder is deleted. Otherwise the whole records folder
     * goes, including its "menu" subfolder.
     */
    public void clearDirectory(boolean menuOnly) {
        String baseDirPath = this.baseDir;
        if (menuOnly) {
            FileUtils2.delete(DraftPaths.getRecordsPath(baseDirPath) + File.separator + "menu");
            return;
        }
        FileUtils2.delete(DraftPaths.getRecordsPath(baseDirPath));
    }

    /**
     * Returns the first command under the key whose runtime class equals cls exactly, so a
     * subclass instance does not match. Returns null when the map is empty, the key is absent or
     * no class matches.
     */
    public <T extends ICommand> T findCommand(String commandKey, Class<T> cls) {
        LinkedHashMap<String, List<ICommand>> linkedHashMap = this.commandsByKey;
        if (linkedHashMap.isEmpty()) {
            return null;
        }
        List<ICommand> list = linkedHashMap.get(commandKey);
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (ICommand iCommand : list) {
            if (iCommand.getClass().equals(cls)) {
                return (T) iCommand;
            }
        }
        return null;
    }

    /**
     * Reads back the map that saveCommands wrote under the same key and menu flag. Returns null
     * when the file does not exist or reading fails, because the exception is swallowed and
     * readObject stays null.
     */
    public LinkedHashMap<String, List<ICommand>> loadCommands(String recordKey, boolean inMenu) {
        String recordsPath = DraftPaths.getRecordsPath(this.baseDir);
        if (inMenu) {
            recordsPath = recordsPath + File.separator + "menu";
        }
        String fileName = recordKey + ".data";
        File file2 = new File(recordsPath, fileName);
        LinkedHashMap linkedHashMap = null;
        if (file2.exists()) {
            File file3 = new File(file2.getAbsolutePath());
            Object readObject = null;
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file3));
                readObject = objectInputStream.readObject();
                objectInputStream.close();
            } catch (Exception unused) {
            }
            linkedHashMap = (LinkedHashMap) readObject;
        }
        return linkedHashMap;
    }

    /**
     * Writes nothing and returns null when no commands are pending, so callers treat a null or
     * empty key as "no snapshot taken".
     */
    public String saveCommands(boolean inMenu) {
        LinkedHashMap<String, List<ICommand>> linkedHashMap = this.commandsByKey;
        if (!linkedHashMap.isEmpty() && linkedHashMap != null && !linkedHashMap.isEmpty()) {
            String recordsDir = DraftPaths.getRecordsDir(this.baseDir);
            if (inMenu) {
                // The menu subfolder is created on demand, so menu snapshots never mix with the
                // top-level ones.
                File file = new File(recordsDir, "menu");
                if (!file.exists()) {
                    file.mkdirs();
                }
                recordsDir = file.getAbsolutePath();
            }
            // The snapshot key is the current time in milliseconds. A save at 12345 ms writes
            // 12345.data and returns "12345".
            String recordKey = System.currentTimeMillis() + "";
            File file2 = new File(recordsDir, recordKey + ".data");
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file2));
                objectOutputStream.writeObject(linkedHashMap);
                objectOutputStream.flush();
                objectOutputStream.close();
            } catch (IOException unused) {
            }
            file2.getAbsolutePath();
            // The in-memory map is emptied after writing, so the next snapshot holds only commands
            // recorded after this one. The key is returned even if the write hit an IOException.
            clear();
            return recordKey;
        }
        return null;
    }

    /**
     * Creates or updates command commandName in package com.veltatix.engine.operation.command
     * for the tag's key. That class must have a (String, CommandTag, UndoParam) constructor and
     * nested UndoParam and RedoParam classes, each with one public constructor. Any reflection
     * failure is swallowed and leaves the store as it was at that point.
     */
    public <T extends ICommand> void updateCommand(String commandName, Object[] objArr, Object[] objArr2, CommandTag commandTag) {
        try {
            System.nanoTime();
            Class cls = Class.forName("com.veltatix.engine.operation.command." + commandName);
            ICommand findCommand = findCommand(commandTag.key, cls);
            String canonicalName = cls.getCanonicalName();
            // This is the first call for this tag and class. The command is built from baseDir,
            // the tag and a new UndoParam made from objArr, then appended to the tag's list,
            // creating the list if needed.
            if (findCommand == null) {
                Class<?> cls2 = Class.forName(canonicalName + "$UndoParam");
                Constructor<?> constructor = cls.getConstructor(String.class, CommandTag.class, cls2);
                Constructor<?> constructor2 = cls2.getConstructors()[0];
                findCommand = (ICommand) constructor.newInstance(this.baseDir, commandTag, constructor2.newInstance(objArr));
                String tagKey = commandTag.key;
                LinkedHashMap<String, List<ICommand>> linkedHashMap = this.commandsByKey;
                List<ICommand> list = linkedHashMap.get(tagKey);
                if (list == null) {
                    list = new ArrayList<>();
                    linkedHashMap.put(tagKey, list);
                }
                list.add(findCommand);
            } else {
                Class<?> cls3 = Class.forName(canonicalName + "$UndoParam");
                Method method4 = cls.getMethod("getUndoParam");
                Method method = cls.getMethod("setUndoParam", cls3);
                Object undoParam = method4.invoke(findCommand);
                Constructor<?> constructor3 = cls3.getConstructors()[0];
                Class<?>[] parameterTypes = constructor3.getParameterTypes();
                if (undoParam != null) {
                    cls3.getMethod("setParam", parameterTypes).invoke(undoParam, objArr);
                } else {
                    method.invoke(findCommand, constructor3.newInstance(objArr));
                }
            }
            // Redo parameters are refreshed from objArr2 on every call, whether the command was
            // just built or already existed.
            Class<?> cls4 = Class.forName(canonicalName + "$RedoParam");
            Method method5 = cls.getMethod("getRedoParam");
            Method method6 = cls.getMethod("setRedoParam", cls4);
            Object invoke2 = method5.invoke(findCommand);
            Constructor<?> constructor4 = cls4.getConstructors()[0];
            Class<?>[] parameterTypes2 = constructor4.getParameterTypes();
            if (invoke2 != null) {
                cls4.getMethod("setParam", parameterTypes2).invoke(invoke2, objArr2);
            } else {
                method6.invoke(findCommand, constructor4.newInstance(objArr2));
            }
            System.nanoTime();
        } catch (Exception unused) {
        }
    }

    /**
     * Works like updateCommand, except that an existing command's undo parameters are left alone.
     * Calling it with (A, B) and then (C, D) leaves undo holding A and redo holding D.
     * updateCommand would leave undo holding C.
     */
    public <T extends ICommand> void addRedoCommand(String commandName, Object[] objArr, Object[] objArr2, CommandTag commandTag) {
        try {
            System.nanoTime();
            Class cls = Class.forName("com.veltatix.engine.operation.command." + commandName);
            ICommand findCommand = findCommand(commandTag.key, cls);
            String canonicalName = cls.getCanonicalName();
            if (findCommand == null) {
                Class<?> cls2 = Class.forName(canonicalName + "$UndoParam");
                Constructor<?> constructor = cls.getConstructor(String.class, CommandTag.class, cls2);
                Constructor<?> constructor2 = cls2.getConstructors()[0];
                findCommand = (ICommand) constructor.newInstance(this.baseDir, commandTag, constructor2.newInstance(objArr));
                String tagKey = commandTag.key;
                LinkedHashMap<String, List<ICommand>> linkedHashMap = this.commandsByKey;
                List<ICommand> list = linkedHashMap.get(tagKey);
                if (list == null) {
                    list = new ArrayList<>();
                    linkedHashMap.put(tagKey, list);
                }
                list.add(findCommand);
            }
            Class<?> cls3 = Class.forName(canonicalName + "$RedoParam");
            Method method = cls.getMethod("getRedoParam");
            Method method2 = cls.getMethod("setRedoParam", cls3);
            Object invoke = method.invoke(findCommand);
            Constructor<?> constructor3 = cls3.getConstructors()[0];
            Class<?>[] parameterTypes = constructor3.getParameterTypes();
            if (invoke != null) {
                cls3.getMethod("setParam", parameterTypes).invoke(invoke, objArr2);
            } else {
                method2.invoke(findCommand, constructor3.newInstance(objArr2));
            }
            System.nanoTime();
        } catch (Exception unused) {
        }
    }
}
