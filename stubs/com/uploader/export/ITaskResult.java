// Stand-in for the maker's file uploader (not taken from any registry): an upload's result, passed on by callers.
package com.uploader.export;

public interface ITaskResult {
}
