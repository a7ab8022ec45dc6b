/*
 * Rearranges a list of drafts in place as a three-column grid and reports the result. The
 * constructor finds each column's indices by index modulo 3, with each step calling the next. It
 * then swaps column one with column three, and column three with column two. Last, it passes the
 * three index lists and the changed list to gridCallBack.
 */
package com.ralrivio.android.helper;

import com.ralrivio.android.network.session.DraftModel;

import java.util.ArrayList;

public class SwithGrids {
    Callbacks.SwiftGridCallBack swiftGridCallBack;
    ArrayList<DraftModel> draftModels;
    ArrayList<Integer> coulumnOneIndex, columnTwoIndex, columnThreeIndex;
    int totalsize;

    public SwithGrids(Callbacks.SwiftGridCallBack swiftGridCallBack, ArrayList<DraftModel> draftModels) {
        this.swiftGridCallBack = swiftGridCallBack;
        this.draftModels = draftModels;
        totalsize = draftModels.size();
        getColumOneIndex();
    }

    private void getColumOneIndex() {
        coulumnOneIndex = new ArrayList<>();
        // For 7 drafts the columns are [0,3,6], [1,4] and [2,5].
        for (int i = 0; i < totalsize; i++) {
            if (i % 3 == 0) {
                coulumnOneIndex.add(i);
            }
        }
        getColumnTwoIndex();
    }

    private void getColumnTwoIndex() {
        columnTwoIndex = new ArrayList<>();
        for (int i = 0; i < totalsize; i++) {
            if (i % 3 == 1) {
                columnTwoIndex.add(i);
            }
        }
        getColumnThreeIndex();
    }

    private void getColumnThreeIndex() {
        columnThreeIndex = new ArrayList<>();
        for (int i = 0; i < totalsize; i++) {
            if (i % 3 == 2) {
                columnThreeIndex.add(i);
            }
        }


        // Together the two swaps turn each full row a, b, c into c, a, b. Cells beyond the shorter
        // column stay where they are, so with 7 drafts index 6 does not move.
        swapGrid(coulumnOneIndex, columnThreeIndex);
        swapGrid(columnThreeIndex, columnTwoIndex);
        swiftGridCallBack.gridCallBack(coulumnOneIndex, columnTwoIndex, columnThreeIndex, draftModels);
    }

    private void swapGrid(ArrayList<Integer> arrayOne, ArrayList<Integer> arrayTwo) {
        int arrayoneLength = arrayOne.size();
        int arraytwoLength = arrayTwo.size();
        // Both branches swap only the first min(size one, size two) pairs. The index lists are not
        // changed here; only draftModels is.
        if (arrayoneLength > arraytwoLength) {
            for (int i = 0; i < arrayoneLength; i++) {
                if (i < arraytwoLength) {
                    DraftModel oneItem;
                    DraftModel twoItem;
                    try {
                        oneItem = draftModels.get(arrayOne.get(i));
                        twoItem = draftModels.get(arrayTwo.get(i));
                        draftModels.set(arrayOne.get(i), twoItem);
                        draftModels.set(arrayTwo.get(i), oneItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (int i = 0; i < arraytwoLength; i++) {
                if (i < arrayoneLength) {
                    DraftModel oneItem;
                    DraftModel twoItem;
                    try {
                        oneItem = draftModels.get(arrayOne.get(i));
                        twoItem = draftModels.get(arrayTwo.get(i));
                        draftModels.set(arrayOne.get(i), twoItem);
                        draftModels.set(arrayTwo.get(i), oneItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
