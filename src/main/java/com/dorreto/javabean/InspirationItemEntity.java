package com.dorreto.javabean;

/**
 * One inspiration post: the author's profile picture, full name and Instagram user name, and the
 * post's image, kept as a local file path.
 */
public class InspirationItemEntity {
    private String profilePicUrl;
    private String imageUrl;
    private String fullName;
    private String userName;

    /**
     * All four are strings in the order profile picture, image, full name, user name, so swapped
     * arguments still compile.
     */
    public InspirationItemEntity(String profilePicUrl, String imageUrl, String fullName, String userName) {
        this.profilePicUrl = profilePicUrl;
        this.imageUrl = imageUrl;
        this.fullName = fullName;
        this.userName = userName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserName() {
        return userName;
    }
}
