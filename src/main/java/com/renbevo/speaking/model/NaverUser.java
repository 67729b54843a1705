/*
 * Holds six profile strings: id, email, age, gender, image and name, each with a plain getter and
 * setter and no checks. Age is a string, so any numeric use must parse it first, and every field
 * starts null.
 */
package com.renbevo.speaking.model;

public class NaverUser {

    private String id;
    private String email;
    private String age;
    private String gender;
    private String image;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
