/*
 * Holds one locked picture message: its author and creation time, title and caption, a credit
 * cost, unlock rules, lock settings and a repository of its media resources. Each field is a plain
 * bean property, and copy() takes all of them from another instance in one call.
 */
package com.alnofen.model.message;

public class CryptMessage extends BasicMessage { 
	private String authorId;
	
	private long dateCreated;
	
	private String title;
	
	private String caption;
	
	private int requiredCredits;
	
	private UnLockConditions unLockConditions;
	
	private Lock lock;
	
	/**
	 * Starts as an empty repository, so getResourceRepo returns a usable object until
	 * setResourceRepo replaces it, possibly with null.
	 */
	private ResourceRepository ResourceRepo = new ResourceRepository();
	
	public CryptMessage() {
		// Passes a fixed type string to BasicMessage, so every instance carries the same type
		// whatever its fields hold.
		super("native.crypt.pic");
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public long getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(long dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getRequiredCredits() {
		return requiredCredits;
	}

	public void setRequiredCredits(int requiredCredits) {
		this.requiredCredits = requiredCredits;
	}

	public UnLockConditions getUnLockConditions() {
		return unLockConditions;
	}

	public void setUnLockConditions(UnLockConditions unLockConditions) {
		this.unLockConditions = unLockConditions;
	}

	public Lock getLock() {
		return lock;
	}

	public void setLock(Lock lock) {
		this.lock = lock;
	}

	public ResourceRepository getResourceRepo() {
		return ResourceRepo;
	}

	public void setResourceRepo(ResourceRepository resourceRepo) {
		this.ResourceRepo = resourceRepo;
	}
	
	/**
	 * Copies references, not contents: afterwards both messages share the same UnLockConditions,
	 * Lock and ResourceRepository objects, so a change made through one shows in the other. State
	 * held by BasicMessage is left as it was, and a null argument throws NullPointerException.
	 */
	public void copy(CryptMessage message) {
		this.authorId = message.authorId;
		this.dateCreated = message.dateCreated;
		this.title = message.title;
		this.caption = message.caption;
		this.requiredCredits = message.requiredCredits;		
		this.unLockConditions = message.unLockConditions;
		this.lock = message.lock;
		this.ResourceRepo = message.ResourceRepo;
	}
}
