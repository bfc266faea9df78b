/*
 * Dotted numeric version value compared part by part. Each string is split on dots into integers,
 * which are compared left to right with missing parts counted as 0. The result backs fixed feature
 * thresholds and a newest-first sort of comma-separated version lists.
 */
package com.tmall.doom.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LibVersion {

    public final static LibVersion DOOM4 = new LibVersion("3.9.0.0");
    public final static LibVersion DOOM4_5 = new LibVersion("4.5.5");
    public final static LibVersion DOOM_52 = new LibVersion("5.3.0");
    public final static LibVersion DOOM_57 = new LibVersion("5.7.0");
    public final static LibVersion DOOM572 = new LibVersion("5.7.2");
    public final static LibVersion DOOM5710 = new LibVersion("5.7.10");
    public final static LibVersion DOOM_55 = new LibVersion("5.5.0");

    public final static LibVersion CONTAINER_VERSION = new LibVersion("5.5.0");

    private String version;

    public LibVersion(String version) {
        super();
        this.version = version;
    }


    public boolean isUpperOrEqualThan(LibVersion libVersion){
        // An empty or null version on either side gives false, even when both sides are empty.
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(libVersion.getVersion())) {
            return false;
        }
        // Parts that don't parse as integers are skipped, so "5.x.2" yields [5, 2]. Example:
        // 5.7.10 against 5.7.2 compares 5=5, then 7=7, then 10>2, so the result is true.
        List<Integer> left = convertNum(version);
        List<Integer> right = convertNum(libVersion.getVersion());

        int len = Math.max(left.size(), right.size());
        for (int i = 0; i < len; i++) {
            int leftV = i < left.size() ? left.get(i) : 0;
            int rightV = i < right.size() ? right.get(i) : 0;

            if (leftV > rightV) {
                return true;
            } else if (leftV < rightV) {
                return false;
            }
        }
        // A missing part counts as 0, so 5.5 and 5.5.0 are equal.
        return true;
    }

    private List<Integer> convertNum(String version) {
        String[] arr = version.split("\\.");
        List<Integer> list = new ArrayList<Integer>();
        for (String str : arr) {
            try {
                list.add(Integer.parseInt(str));
            } catch (Exception e) {
            }
        }

        return list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static boolean isDoomV4(String version) {
        if (StringUtils.isEmpty(version)) {
            return false;
        }
        LibVersion libVersion = new LibVersion(version);
        return libVersion.isUpperOrEqualThan(DOOM4);
    }

    /**
     * The threshold is 4.5.5, and empty input gives false.
     */
    public static boolean isSupportCompareConfig(String version) {
        if (StringUtils.isEmpty(version)) {
            return false;
        }
        LibVersion libVersion = new LibVersion(version);
        return libVersion.isUpperOrEqualThan(DOOM4_5);
    }
    
    /**
     * 排序doom jar版本
     * @return
     */
    public static List<String> versionListStrToSortedList(String versionsStr){
		// 版本之间以逗号分隔
		String[] versionArr = versionsStr.split(",");
		List<String> versionList = new ArrayList<String>();
		for (String vStr : versionArr) {
			versionList.add(vStr);
		}

		// Orders the list newest first: when o1 is older the comparator returns 1, which places it
		// after o2. For "5.5.0,5.7.2,4.5.5" the result is [5.7.2, 5.5.0, 4.5.5].
		Collections.sort(versionList, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
					if (o1.equals(o2))return 0;
					if (new LibVersion(o2).isUpperOrEqualThan(new LibVersion(o1))){
						return new LibVersion(o1).isUpperOrEqualThan(new LibVersion(o2)) ? 0 : 1;
					}
				return -1;
			}
		});
		return versionList;
	}
    
    /**
     * Prints true, because the fourth part 1 beats the missing part counted as 0.
     */
    public static void main(String[] args) {    	
    	LibVersion v1 = new LibVersion("5.5.0.1");
    	LibVersion v2 = new LibVersion("5.5.0");
    	System.out.println(v1.isUpperOrEqualThan(v2));
	}
}
