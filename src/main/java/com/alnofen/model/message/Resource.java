/*
 * Describes one stored media item of a message by name, media type, encryption type, storage type
 * and object key, plus a download URL that is filled in later. The static strings give known
 * values for the name, format, media type and encryption type properties.
 */
package com.alnofen.model.message;

/**
 * Does not override equals or hashCode, so a HashSet such as ResourceRepository's keeps two
 * resources with identical fields as separate entries.
 */
public class Resource {	
	public static final String ENCRYPTION_TYPE_SIMPLE = "simple";
	
	public static final String RESOURCE_NAME_BACKGROUND = "background";
	
	public static final String RESOURCE_NAME_PROFILE = "profile";
	
	public static final String FORMAT_ORIGINAL = "original";
	
	public static final String FORMAT_THUMBNAIL = "thumbnail";
	
	public static final String MEDIA_TYPE_PIC = "pic";
	
	public static final String MEDIA_TYPE_VIDEO = "video";
	
	private String name;
	
	private String mediaType;
	
	private String encryptionType; 
	
	private String storeType; 
	
	private String objectKey;
	
	private String downloadURL;
	
	/**
	 * Gives Gson a no-argument constructor to call when ResourceRepository.parseFrom builds
	 * resources from JSON.
	 */
	public Resource() {
		
	}
	
	/**
	 * Leaves downloadURL null; ResourceRepository.updateResourceDownloadURLs sets it later by
	 * matching objectKey.
	 */
	public Resource(String name, String mediaType, String encryptionType, 
			        String storeType, String objectKey) {
		this.name = name;
		this.mediaType = mediaType;
		this.encryptionType = encryptionType;
		this.storeType = storeType;
		this.objectKey = objectKey;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getEncryptionType() {
		return encryptionType;
	}
	public void setEncryptionType(String encryptionType) {
		this.encryptionType = encryptionType;
	}
	public String getStoreType() {
		return storeType;
	}
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
	public String getObjectKey() {
		return objectKey;
	}
	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
