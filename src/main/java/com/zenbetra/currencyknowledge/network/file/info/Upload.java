/*
 * Describes one upload task built on Base with the UPLOAD type. It holds either a file with its
 * part name or a ready-made multipart part, plus the UploadService reference and the server reply
 * as a raw string. getPart turns the file into a form-data part when no part was given, and
 * getResultClass parses the stored reply with Gson. The position, access URL and local path fields
 * are only stored and returned.
 */
package com.zenbetra.currencyknowledge.network.file.info;

import android.text.TextUtils;

import com.zenbetra.currencyknowledge.network.file.callback.Callback;
import com.zenbetra.currencyknowledge.network.file.service.UploadService;
import com.zenbetra.currencyknowledge.utils.GsonUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Upload extends Base {

    /**
     * 上传的partName
     */
    private String partName;
    /**
     * 上传的文件
     */
    private File uploadFile;
    /**
     * 用于上传的part
     */
    private MultipartBody.Part part;
    /**
     * 用于上传任务
     **/
    private UploadService service;
    /**
     * Raw reply text; getResultClass treats null or empty as no result.
     */
    private String result;
    /**上传成功后的访问路径*/
    private String uploadAccessUrl;
    /**上传文件的本地path*/
    private String orignLocalPath;
    /**
     * Defaults to 0 unless the four-argument constructor or setPosition sets it.
     */
    private int position;

    /**
     * 用于上传
     *
     * @param apiUrl 上传地址
     */
    public Upload(String apiUrl) {
        super(apiUrl, Type.UPLOAD);
    }

    /**
     * 用于上传
     *
     * @param apiUrl 上传地址
     * @param partName 上传的part名称
     * @param uploadFile 上传的文件
     */
    public Upload(String apiUrl, String partName, File uploadFile) {
        super(apiUrl, Type.UPLOAD);
        setUploadFile(uploadFile);
        setPartName(partName);
    }

    /**
     * 用于上传
     *
     * @param apiUrl 上传地址
     * @param partName 上传的part名称
     * @param uploadFile 上传的文件
     */
    public Upload(String apiUrl, String partName, File uploadFile, int position) {
        // Delegates first so the file and part name are set before position is stored.
        this(apiUrl,partName,uploadFile);
        this.position = position;
    }

    /**用于上传*/
    public Upload(String apiUrl, MultipartBody.Part part, Callback listener) {
        // Only this constructor sets part, which makes getPart return it instead of building one
        // from a file.
        super(apiUrl, listener, Type.UPLOAD);
        setPart(part);
    }

    /**
     * 用于上传
     *
     * @param apiUrl   上传地址
     * @param partName 上传的part名称
     * @param file     上传的文件
     * @param listener 监听器
     */
    public Upload(String apiUrl, String partName, File file, Callback listener) {
        super(apiUrl, listener, Type.UPLOAD);
        setPartName(partName);
        setUploadFile(file);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }


    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getUploadAccessUrl() {
        return uploadAccessUrl;
    }

    public void setUploadAccessUrl(String uploadAccessUrl) {
        this.uploadAccessUrl = uploadAccessUrl;
    }

    public UploadService getService() {
        return service;
    }

    public void setService(UploadService service) {
        this.service = service;
    }

    public MultipartBody.Part getPart() {
        // A part given to the constructor is returned as it is; otherwise a new part is built from
        // uploadFile and partName on every call.
        if (part != null) {
            return part;
        }
        // Precondition: uploadFile must be set when no part was given, because both its content
        // and its name are read here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
        // partName becomes the form field name and the file's own name becomes the filename, e.g.
        // partName "file" with /a/b.png sends field file with filename b.png.
        return MultipartBody.Part.createFormData(partName, uploadFile.getName(), requestBody);
    }

    private void setPart(MultipartBody.Part part) {
        this.part = part;
    }

    public <T> T getResultClass(Class<T> tClass ) {
        // Gson is never called for a null or empty result, which returns null; otherwise
        // fromJsonSafe parses the text into tClass.
        return !TextUtils.isEmpty(result) ? GsonUtils.fromJsonSafe(result , tClass) : null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOrignLocalPath(String orignLocalPath) {
        this.orignLocalPath = orignLocalPath;
    }

    public String getOrignLocalPath() {
        return orignLocalPath;
    }
}
