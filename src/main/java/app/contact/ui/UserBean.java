/*
 * Value object for a contact with id, name and image strings. Two beans are equal when all three
 * fields match, null fields included, and hashCode uses the same three fields.
 */
package app.contact.ui;

import androidx.annotation.NonNull;

import java.util.Objects;

public class UserBean {
    public String id;
    public String name;
    public String img;


    public UserBean(String id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    @NonNull
    @Override
    public UserBean clone() throws CloneNotSupportedException {
        // Builds a new bean from the same three references instead of calling Object.clone, so
        // this body never throws the declared exception.
        return new UserBean(this.id,this.name,this.img);
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(@androidx.annotation.Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        // A null argument fails the instanceof test and returns false.
        if (!(obj instanceof UserBean)) return false;

        UserBean o = (UserBean)obj;

        if(Objects.equals( this.getId(), o.getId()) &&
                Objects.equals(this.getName(), o.getName()) &&
                Objects.equals(this.getImg(), o.getImg())){
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getName(), getImg());
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
