/*
 * Turns pass codes and service-type codes into display labels.
 */
package com.renbevo.speaking.manager;

import com.renbevo.speaking.AppConfig;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 패스 매니저
 */
public class PassManager {

    public static String covertPassInfo(String passCode, Map<String, String> categoryMap){

        // The coupon check runs first; after it, a null or blank code gives FREE.
        if("CP".equalsIgnoreCase(passCode)){
            return "COUPON";
        }

        if(StringUtils.isBlank(passCode)){
            return "FREE";
        }

        // Other codes must contain an underscore: for B1_3, the category's second character "1" is
        // looked up in categoryMap and "3" becomes the month count.
        String category = passCode.split("_")[0];
        String month = passCode.split("_")[1];

        return categoryMap.get(category.substring(1, 2))+" - " +month +"개월";
    }


    public static String getPassName(String svcType){
        // This runs before the checks, so svcType needs at least two characters even in the C0 and
        // FREE cases.
        String svc = svcType.substring(1,2);
        if(svcType.startsWith("C0")){
            return "토탈패스";
        } else if(svcType.startsWith("FREE")){
            return "";
        } else {
            return "실속패스 (" + AppConfig.CATEGORY_MAP.get(svc)+")";
        }
    }
}
