/*
 * Gathers like and comment totals for one tag over a number of iterations, together with the
 * InstagramModel entries that contributed and a creation time, and can be sent through an Android
 * Parcel. The public constructor starts the list with one model and its time, and
 * addInstagramModel appends more. The average and combined score methods divide the stored totals
 * by iteration.
 */
package com.ralrivio.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrivio.android.network.social.InstagramModel;

import java.util.ArrayList;

public class PostScore implements Parcelable
{
    int likeCount           = 0;
    int commentCount        = 0;
    int iteration           = 0;
    String tag;
    ArrayList<InstagramModel> instagramModel = new ArrayList<>();
    String created_time;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing either method
     * alone would misalign every later value.
     */
    protected PostScore(Parcel in) {
        tag = in.readString();
        created_time = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        iteration = in.readInt();
        // A byte of 0x01 marks a list that follows. Any other value means the writer had a null
        // list, which is restored as null.
        if (in.readByte() == 0x01) {
            instagramModel = new ArrayList<>();
            in.readList(instagramModel, InstagramModel.class.getClassLoader());
        } else {
            instagramModel = null;
        }
    }

    public static final Creator<PostScore> CREATOR = new Creator<PostScore>() {
        @Override
        public PostScore createFromParcel(Parcel in) {
            return new PostScore(in);
        }

        @Override
        public PostScore[] newArray(int size) {
            return new PostScore[size];
        }
    };

    /**
     * The given model must be non-null, because its creation time is read into created_time.
     */
    public PostScore(String tag, int likeCount, int commentCount, int iteration,InstagramModel instagramModel)
    {
        this.tag                = tag;
        this.likeCount          = likeCount;
        this.commentCount       = commentCount;
        this.iteration          = iteration;
        this.instagramModel.add(instagramModel);
        this.created_time       = instagramModel.getCreated_time();
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void addInstagramModel(InstagramModel instagramModel)
    {
        this.instagramModel.add(instagramModel);
    }

    /**
     * Returns the live list, so changes made by the caller alter this score's models.
     */
    public ArrayList<InstagramModel> getInstagramModel()
    {
        return this.instagramModel;
    }



    public int getLikeCount()
    {
        return likeCount;
    }

    public void setLikeCount(int likeCount)
    {
        this.likeCount = likeCount;
    }

    public int getCommentCount()
    {
        return commentCount;
    }

    public void setCommentCount(int commentCount)
    {
        this.commentCount = commentCount;
    }

    public int getIteration()
    {
        return iteration;
    }

    public void setIteration(int iteration)
    {
        this.iteration = iteration;
    }

    /**
     * Integer division truncates, and iteration must be nonzero or the division throws
     * ArithmeticException.
     */
    public int getAverageLikeCount()
    {
        return this.likeCount / this.iteration;
    }

    public int getAverageCommentCount()
    {
        return this.commentCount / this.iteration;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Each average is truncated before the two are combined, and comments count double. For
     * example, likes 25, comments 7 and iteration 2 give 12 + 2 * 3 = 18.
     */
    public int getCombinedScore()
    {
        return this.likeCount / this.iteration +(2 *  (this.commentCount / this.iteration));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(created_time);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(iteration);
        if (instagramModel == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(instagramModel);
        }
    }
}
