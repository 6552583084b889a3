/*
 * Keeps a message's resources in a set, finds them by name or object key, and converts the whole
 * set to and from JSON with Gson. Every lookup is a linear scan, and toString and parseFrom are
 * the writing and reading halves of the same JSON form.
 */
package com.alnofen.model.message;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceRepository {
	private Set<Resource> resources;
	
	public ResourceRepository() {
		resources = new HashSet<Resource>();
	}
	
	public Set<Resource> getResources() {
		// Returns the live set, so a caller's changes affect the repository directly.
		return resources;
	}
	
	public Resource getResourceByName(String name) {
		Resource data = null;
		for (Resource currentData : resources) {
			// A null name throws NullPointerException; when several resources share a name, which
			// one is returned depends on HashSet iteration order.
			if (name.equals(currentData.getName())) {
				data = currentData;
				break;
			}
		}
		return data;
	}
	
	//Note: possibly return null
	public String getDownloadURLByName(String name) {
		Resource resource = getResourceByName(name);
		return (resource!=null) ? resource.getDownloadURL() : null;
	}
	
	public void addResource(Resource data) {
		// Only the same object is treated as a duplicate, since Resource keeps identity equality.
		resources.add(data);
	}
	
	public void updateAllResourceStoreTypes(String storeType) {
		for (Resource resource:resources) {
			resource.setStoreType(storeType);
		}
	}	
	public void updateResourceDownloadURLs(List<String> objectKeys, List<String> urls) {
		// Keys and URLs are paired by index. Null lists or lists of different sizes make the call
		// return without any change or error.
		if (objectKeys==null || urls==null || (objectKeys.size()!=urls.size())) {
			return;
		}
		for (int i=0;i<objectKeys.size();i++) {
			String objectKey = objectKeys.get(i);
			String url = urls.get(i);
			
			for (Resource resource : resources) {
				// Every resource holding this key gets the URL, not only the first. Example: keys
				// [a, b] with urls [u1, u2] gives u1 to resources keyed a and u2 to those keyed b,
				// and a key with no resource is skipped. A null key throws NullPointerException.
				if (objectKey.equals(resource.getObjectKey())) {
					resource.setDownloadURL(url);
				}
			}
		}
	}		
	
	public static ResourceRepository parseFrom(String string) {
		Gson gson = new Gson();
		return gson.fromJson(string, ResourceRepository.class);
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
	    return gson.toJson(this);
	}
}
