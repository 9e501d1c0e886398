/*
 * Picks avatar drawables at random: getStudentHead from four student heads and getGroupHead from
 * four group heads.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.Random;

public class HonorHead {

    private static int[] studentHead = new int[]{
            R.drawable.honor_head1,
            R.drawable.honor_head2,
            R.drawable.honor_head3,
            R.drawable.honor_head4};

    private static int[] groupHead = new int[]{
            R.drawable.honor_group1,
            R.drawable.honor_group2,
            R.drawable.honor_group3,
            R.drawable.honor_group4};

    public static int getStudentHead(){
        // Seeded from the clock minus a random offset below 10000 ms, so calls in the same
        // millisecond need not share a seed.
        Random random = new Random();
        random.setSeed(System.currentTimeMillis() - new Random().nextInt(10000));
        int index = random.nextInt(studentHead.length);
        return studentHead[index];
    }

    public static int getGroupHead(){
        int index = new Random().nextInt(groupHead.length);
        return groupHead[index];
    }

}
