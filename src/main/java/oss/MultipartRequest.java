/*
 * Holds the inputs for one upload to a bucket and object key. The constructor chosen decides
 * whether a progress callback or a local file path is kept. An optional body stream, form fields,
 * target URI and upload record are filled in through setters after construction. Nothing here
 * checks these values or sends anything.
 */
package oss;

import com.alibaba.sdk.android.oss.model.OSSRequest;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.InputStream;
import java.net.URI;
import java.util.Map;

public class MultipartRequest extends OSSRequest {

    private String bucket;

    private Map<String, String> metadata;

    /** Callback interface of progress */
    private OssCallback progressCallback;

    /**
     * Body stream. Only setInputStream and setContent write it, and both write this same field.
     */
    private InputStream inputStream;

    private String objectKey;

    /**
     * Leaves uploadFilePath null, while the file-path constructor leaves progressCallback null
     * instead, so which of the two getters returns null shows which form was built.
     */
    public MultipartRequest(String bucket, String objectKey, OssCallback progressCallback ){
        this.bucket                  = bucket;
        this.objectKey               = objectKey;
        this.progressCallback        = progressCallback;
    }

    /** A form upload of a local file: the file path stands where the progress callback would. */
    public MultipartRequest(String bucket, String objectKey, String uploadFilePath) {
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    private String uploadFilePath;

    private Map<String, String> formFields;

    private URI uri;

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    public void setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    /**
     * Casts the record field this class inherits. A stored record of any other type makes this
     * throw ClassCastException, while null passes through as null.
     */
    public FileUploadRecord getRecord() {
        return (FileUploadRecord) record;
    }

    /** Attaches the upload record (the request's record, see d()). */
    public void setRecord(FileUploadRecord record) {
        this.record = record;
    }

    /** The request body; same as setInputStream. */
    public void setContent(InputStream content) {
        setInputStream(content);
    }

    public String getBucket() {
        return bucket;
    }


    public InputStream getInputStream() {
        return inputStream;
    }



    public OssCallback getProgressCallback() {
        return progressCallback;
    }

    public String getObjectKey(){
        return objectKey ;
    }
    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
