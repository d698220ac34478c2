/*
 * Reads the GNU build ID of an ELF library file as a hex string. getLibraryBuildId opens the file
 * through ElfFile and finds the .note.gnu.build-id section. It reads that section into a buffer in
 * the file's byte order, parses one note and returns the descriptor only when the note type is 3.
 * Every failure returns null, and the ElfFile is closed on all paths.
 */
package com.uc.base.net.unet.impl;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Elf文件Build ID检查工具
 */
public class ElfFileBuildIDChecker {


    public static class ElfInternalNote {
        int namesz;
        int descsz;
        int type;
        String namedata;
        String descdata;

        /**
         * Reads three ints, then namesz name bytes and descsz descriptor bytes; if either size
         * exceeds what remains, get throws and getLibraryBuildId returns null.
         */
        private ElfInternalNote(ByteBuffer buffer) {
            namesz = buffer.getInt();
            descsz = buffer.getInt();
            type = buffer.getInt();
            byte[] namedata = new byte[namesz];
            buffer.get(namedata);
            this.namedata = ElfFile.readCString(namedata);

            byte[] descdata = new byte[descsz];
            buffer.get(descdata);
            this.descdata = ElfFile.hexByteToString(descdata);
        }
    }
    public static final int NT_GNU_BUILD_ID = 0x03;
    public static String getLibraryBuildId(File file) {
        ElfFile elf = null;
        try {
            elf = new ElfFile(file);
            ElfFile.SectionHeader section = elf.getSectionHeaderByName(".note.gnu.build-id");

            if (section == null) return null;

            FileChannel channel = elf.getChannel();
            channel.position(section.shOffset);
            // Fixed at 128 bytes; a section larger than that makes limit() throw, which also ends
            // in null.
            ByteBuffer buffer = ByteBuffer.allocate(128);
            buffer.order(elf.byteOrder);
            ((Buffer) buffer).limit((int) section.shSize);
            ElfFile.readUntilLimit(channel,buffer, "failed to read build-id section.");

            ElfInternalNote note = new ElfInternalNote(buffer);

            if (note.type == NT_GNU_BUILD_ID)  return note.descdata;

            return null;
        } catch (Throwable throwable) {
            return null;
        } finally {
            if (elf != null) {
                try {
                    elf.close();
                } catch (Exception ignored) {

                }
            }
        }
    }


}
