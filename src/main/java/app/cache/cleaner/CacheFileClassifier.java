/*
 * Turns (file, category) pairs into CacheFileEntry objects and appends them to three caller-owned
 * lists, skipping files already listed. classifyFiles sorts the files into buckets by category and
 * then calls addNewEntries once per list. addNewEntries builds each new entry through
 * createCacheEntry. The lists are changed in place and nothing is returned.
 */
package app.cache.cleaner;

import android.util.Pair;

import app.cleaning.IdGenerator;
import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheFileClassifier {

    /**
     * The first constructor argument is a fresh IdGenerator.nextId() value and the size starts as
     * file.length(). Categories 6 and 7 get a MediaItem payload; any other category gets a
     * DownloadItem2.
     */
    private CacheFileEntry createCacheEntry(File file, int category) {
        CacheFileEntry entry = new CacheFileEntry(IdGenerator.nextId(), file.getPath(), category, file.length());

        if (category == 6) {
            // This is a plain suffix match on the lowercased absolute path, so "/x/Index.M3U8"
            // matches. For such files the size becomes item.baseFile.size instead of the playlist
            // file's own length.
            if(file.getAbsolutePath().toLowerCase().endsWith("m3u8")){
                MediaItem item = MediaItem.fromM3u8File(file);
                entry.setPayload(item);
                entry.setSize(item.baseFile.size);
            }else{
                entry.setPayload(MediaItem.fromVideoFile(file));
            }
        } else if(category == 7){
            entry.setPayload(MediaItem.fromMediaFile(file));
        }else {
            entry.setPayload(DownloadItem2.fromFile(file));
        }
        return entry;
    }

    private void addNewEntries(List<CacheFileEntry> allFiles, List<File> files, int category) {
        if(files.size() == 0) return;
        List<CacheFileEntry> newEntry = new ArrayList<>();
        for(File file: files){
            if(allFiles.size() == 0) newEntry.add(createCacheEntry(file, category));
            else{
                boolean containsNewFile = false;
                for(CacheFileEntry cacheFileEntry: allFiles){
                    // A file counts as present when its absolute path matches an existing entry's
                    // getSourceUrl(), which is null for entries with no recognised payload.
                    if (StringUtils2.equalsIgnoreCaseLength(file.getAbsolutePath(), cacheFileEntry.getSourceUrl())) {
                        containsNewFile = true;
                        break;
                    }
                }
                if(!containsNewFile) newEntry.add(createCacheEntry(file, category));
            }
        }
        // New entries are added only after the loop, so each file is compared with the entries
        // already in the list, not with other files from the same batch.
        if(newEntry.size() > 0){
            allFiles.addAll(newEntry);
        }
    }


    public void classifyFiles(List<CacheFileEntry> entries, List<CacheFileEntry> groupFiles,
                              List<CacheFileEntry> otherFiles, List<Pair<File, Integer>> cacheData){
        List<File> newEntries = new ArrayList<File>();
        List<File> newAudioEntries = new ArrayList<>();
        List<File> newOtherEntries = new ArrayList<>();

        if(cacheData.size() > 0){
            for (Pair<File, Integer> pair : cacheData) {
                // Pairs whose category is not 6, 7 or 8 are dropped.
                if(pair.second.intValue() == 8){
                    newOtherEntries.add(pair.first);
                }else if(pair.second.intValue() == 7){
                    newAudioEntries.add(pair.first);
                }else if(pair.second.intValue() == 6){
                    newEntries.add(pair.first);
                }
            }
        }

        addNewEntries(entries, newEntries, 6);
        addNewEntries(groupFiles, newAudioEntries, 7);
        addNewEntries(otherFiles, newOtherEntries, 8);
    }
}
