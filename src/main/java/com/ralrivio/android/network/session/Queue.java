/*
 * Tracks items in two shared static lists: currentQueue holds waiting items and loadingQueue holds
 * items in progress, both matched by local id. addToQueue refuses an item whose local id is
 * already in either list, while addToLoading checks only loadingQueue. Neither add removes the
 * item from the other list, so moving an item takes a separate removeFromTotalQueue or
 * removeFromLoadingQueue call. nextInQueueForDraft returns the earliest waiting item for a draft
 * id.
 */
package com.ralrivio.android.network.session;

import android.util.Log;

import java.util.ArrayList;

public class Queue {

    /**
     * Insertion order matters, since nextInQueueForDraft returns the first match.
     */
    public static ArrayList<DraftModel> currentQueue = new ArrayList<DraftModel>();
    public static ArrayList<DraftModel> loadingQueue = new ArrayList<DraftModel>();

    /**
     * Both lists are checked, so an item with the same local id that is already loading is not
     * queued again.
     */
    public static void addToQueue(DraftModel photo){
        DraftModel queue;
        boolean foundQueue = false;

        Log.i("QueueDebug", "Check for duplicate in currentQueue " + photo.getLocalId().toString());
        queue = isInQueue(photo);
        if(queue != null)
        {
            Log.i("QueueDebug", "There's a duplicate in currentQueue " + queue.getLocalId());
            foundQueue = true;
        }

        queue = isInLoading(photo);
        if(queue != null)
        {
            Log.i("QueueDebug", "There's a duplicate in currentQueue " + queue.getLocalId());
            foundQueue = true;
        }

        if (!foundQueue) {
            currentQueue.add(photo);
            Log.d("nextInQueueForDraft", "addToQueue getDraftId() = " + photo.getDraftId());
            Log.i("QueueDebug", "ADDED TO QUEUE");
        }
    }

    /**
     * An item still waiting in currentQueue is added anyway; only a duplicate already in
     * loadingQueue is skipped.
     */
    public static void addToLoading(DraftModel photo) {
        Log.i("QueueDebug", "Add to loading");
        DraftModel queue = isInLoading(photo);
        if (queue == null) {
            loadingQueue.add(photo);
            Log.d("nextInQueueForDraft", "addToLoading queue is null = " + photo.getDraftId());
        }

    }


    /**
     * Linear scan comparing local ids with equals; it returns the stored instance rather than the
     * argument, or null when nothing matches.
     */
    public static DraftModel isInQueue(DraftModel photo)
    {
        for (DraftModel current : currentQueue) {
            Log.i("QueueDebug", "The queue to check " + current.getLocalId());
            if (current.getLocalId().equals(photo.getLocalId())) {
                return current;
            }
        }
        return null;
    }

    public static DraftModel isInLoading(DraftModel photo)
    {
        Log.d("nextInQueueForDraft", "isInLoading = " + photo.getDraftId());
        for (DraftModel loading : loadingQueue) {
            Log.i("QueueDebug", "The loading to check " + loading.getLocalId());

            if (loading.getLocalId().equals(photo.getLocalId())) {
                return loading;
            }
        }
        return null;
    }

    /**
     * Only the first entry with a matching local id is removed; the index is found first so
     * removal goes by position, not by object equality.
     */
    public static void removeFromLoadingQueue(DraftModel photo) {
        // get the index of the object
        int photoIndex = -1;
        for (int i = 0; i < loadingQueue.size(); i++)
        {
            if(loadingQueue.get(i).getLocalId().equals(photo.getLocalId()))
            {
                photoIndex = i;
                break;
            }
        }

        if(photoIndex != -1) // if it is -1, then it's not in loading queue
        {
            Log.i("QueueDebug", "removing photo with photoIndex " +photo.getIndex()+ " from loadingQueue ("+loadingQueue.size()+")");
            // photoIndex is an int, so this calls the remove-by-position overload.
            loadingQueue.remove(photoIndex);
        }
        else
        {
            Log.i("QueueDebug", "cannot find photo with photoIndex " +photo.getIndex()+ " from loadingQueue ("+loadingQueue.size()+")");
        }
    }

    /**
     * Mirrors removeFromLoadingQueue for currentQueue, removing only the first local id match.
     */
    public static void removeFromTotalQueue(DraftModel photo) {
        // get the index of the object
        int photoIndex = -1;
        for (int i = 0; i < currentQueue.size(); i++)
        {
            if(currentQueue.get(i).getLocalId().equals(photo.getLocalId()))
            {
                photoIndex = i;
                break;
            }
        }

        if(photoIndex != -1) // if it is -1, then it's not in current queue
        {
            Log.i("QueueDebug", "removing photo with photoIndex " +photo.getIndex()+ " from currentQueue ("+currentQueue.size()+")");
            currentQueue.remove(photoIndex);
        }
        else
        {
            Log.i("QueueDebug", "cannot find photo with photoIndex " +photo.getIndex()+ " from currentQueue ("+currentQueue.size()+")");
        }
    }

    /**
     * Scans currentQueue in insertion order and returns the first item whose draft id equals id,
     * leaving it in the list; with an empty queue or no match it returns null.
     */
    public static DraftModel nextInQueueForDraft(String id){
        Log.d("nextInQueueForDraft", "draftId = " + id);
        for (DraftModel queued : currentQueue) {
            Log.d("nextInQueueForDraft", "queue.getDraftId() = " + queued.getDraftId());
            if (queued.getDraftId().equals(id)){
                return queued;
            }
        }

        return null;
    }


}
