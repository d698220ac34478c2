/*
 * Lists the processing stages in declaration order; getStages hands out a copy of that array, so
 * callers cannot reorder the shared constants.
 */
package com.uc.wpk;

enum PipelineStage {
    LogEntryPoint,
    Delay,
    DataSampling,
    DataEncoder,
    DataPriority,
    DataSaver,
    FileSampling,
    FilePriority,
    FileGZEncode,
    FileChkFlowNetwork,
    FileUploadByHTTP,
    FileUploadByPull,
    FileUpdateFlowUsedByPull;
  

    public static PipelineStage[] getStages() {
        return PipelineStage.values().clone();
    }
}
