/*
 * Collects the device's identifier strings of 14 or 15 characters and caches them. getImeiList
 * first returns the JSON array stored under "device_info" in the "device_info" SharedPreferences
 * when loadCachedImeis accepts it. Otherwise it queries the default TelephonyManager, then the
 * "phone1" and "phone2" services, then seven helpers in a fixed order, appending only values not
 * yet present. The first source to report a value therefore decides its position. Each helper
 * returns up to two slot readings filtered by isValidImei, or null when a step throws, and a
 * non-empty final list is written back to the cache.
 */
package com.melrilor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class DeviceIdHelper {
   public static DeviceIdHelper instance;
   private Context context;

   public DeviceIdHelper(Context context) {
      this.context = context;
   }

   /**
    * Returns null rather than an empty list when an exception escapes collection, for example when
    * the "phone" service is absent or a helper throws something it does not catch. An empty list
    * means every source ran and none produced a valid value.
    */
   public final List<String> getImeiList() {
      List<String> imeis;
      try {
         imeis = this.loadCachedImeis();
         // A valid cache short-circuits every telephony query, so once a list is stored it is
         // returned on every later call until the preference is cleared or one of its entries
         // fails validation.
         if (!imeis.isEmpty()) {
            Logger.logInfo("IMEI SP", "get IMEI from SP: " + imeis.size());
         } else {
            imeis = new ArrayList<>();
            // A null id is skipped by the isEmpty check before trim runs, but a null "phone"
            // service throws here and the outer catch makes the whole call return null.
            String deviceId = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId();
            if (!TextUtils.isEmpty(deviceId) && isValidImei(deviceId.trim())) {
               imeis.add(deviceId.trim());
            }

            // Each slot-service lookup has its own catch, so a missing or failing "phone1" or
            // "phone2" service only skips that source instead of ending the collection.
            try {
               String slotDeviceId = ((TelephonyManager)this.context.getSystemService("phone1")).getDeviceId();
               // Unlike the first lookup, the slot value is stored as returned; isValidImei trims
               // only for its length test, and contains() compares the stored strings exactly.
               if (slotDeviceId != null && isValidImei(slotDeviceId) && !imeis.contains(slotDeviceId)) {
                  imeis.add(slotDeviceId);
               }
            } catch (Exception e) {
               // service not available on this device
            }

            try {
               String slotDeviceId = ((TelephonyManager)this.context.getSystemService("phone2")).getDeviceId();
               if (!TextUtils.isEmpty(slotDeviceId) && isValidImei(slotDeviceId) && !imeis.contains(slotDeviceId)) {
                  imeis.add(slotDeviceId);
               }
            } catch (Exception e) {
               // service not available on this device
            }

            // Same merge step for every helper: a null list means that route threw, and contains()
            // keeps duplicates out, including when both slots of one route report the same id.
            // Example: [A] so far and this route returning [A, B] leaves [A, B].
            List<String> mSimImeis = this.getImeisViaMSimManager();
            if (mSimImeis != null && mSimImeis.size() > 0) {
               for (String imei : mSimImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            List<String> geminiFieldImeis = this.getImeisViaGeminiFields();
            if (geminiFieldImeis != null && geminiFieldImeis.size() > 0) {
               for (String imei : geminiFieldImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            List<String> defaultMethodImeis = this.getImeisViaDefaultMethod();
            if (defaultMethodImeis != null && defaultMethodImeis.size() > 0) {
               for (String imei : defaultMethodImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            List<String> indexedGetterImeis = this.getImeisViaIndexedGetter();
            if (indexedGetterImeis != null && indexedGetterImeis.size() > 0) {
               for (String imei : indexedGetterImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            List<String> geminiReflectionImeis = this.getImeisViaGeminiReflection();
            if (geminiReflectionImeis != null && geminiReflectionImeis.size() > 0) {
               for (String imei : geminiReflectionImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            List<String> reflectionImeis = this.getImeisViaReflection();
            if (reflectionImeis != null && reflectionImeis.size() > 0) {
               for (String imei : reflectionImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            List<String> phoneFactoryImeis = this.getImeisViaPhoneFactory();
            if (phoneFactoryImeis != null && phoneFactoryImeis.size() > 0) {
               for (String imei : phoneFactoryImeis) {
                  if (!imeis.contains(imei)) {
                     imeis.add(imei);
                  }
               }
            }

            // Only a non-empty result is cached; when nothing is found nothing is written, so the
            // next call probes the telephony services again.
            if (!imeis.isEmpty()) {
               JSONArray array = new JSONArray();
               int size = imeis.size();

               for(int i = 0; i < size; ++i) {
                  // Entries are stored at their list positions, so the cache keeps the merge
                  // order.
                  array.put(i, imeis.get(i));
               }

               SharedPreferences.Editor editor = this.context.getSharedPreferences("device_info", 0).edit();
               editor.putString("device_info", array.toString());
               editor.commit();
            }
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * One rejected entry discards the whole cache: a stored array of a 15-digit string and "123"
    * has length 2 with 1 entry kept, so an empty list is returned and getImeiList queries again.
    * Zero strings of either accepted length are rejected as well, and malformed JSON is logged and
    * also yields an empty list.
    */
   private List<String> loadCachedImeis() {
      ArrayList<String> imeis = new ArrayList<>();

      try {
         String cached = this.context.getSharedPreferences("device_info", 0).getString("device_info", "");
         if (!TextUtils.isEmpty(cached)) {
            JSONArray array = new JSONArray(cached);
            int length = array.length();

            for(int i = 0; i < length; ++i) {
               String imei = array.getString(i);
               boolean validLength = imei.length() == 14 || imei.length() == 15;
               boolean notZero = !imei.equals("00000000000000") && !imei.equals("000000000000000");
               if (imei != null && validLength && notZero) {
                  imeis.add(array.getString(i));
               }
            }

            // the cache is only trusted when every stored entry is valid
            if (imeis.size() != 0 && length == imeis.size()) {
               return imeis;
            }
            return new ArrayList<>();
         }
      } catch (Exception e) {
         Logger.logThrowable(e);
      }

      imeis = new ArrayList<>();
      return imeis;
   }

   /**
    * Checks only the trimmed length, 14 or 15 characters; digits and check digit are not examined.
    * A null argument throws NullPointerException, which the calling helpers' catch blocks turn
    * into a null result.
    */
   private static boolean isValidImei(String value) {
      Integer length = value.trim().length();
      return length.intValue() == 14 || length.intValue() == 15;
   }

   /**
    * Reads the slot indices from the static GEMINI_SIM_1 and GEMINI_SIM_2 fields of the internal
    * Phone class, falling back to 0 and 1 when either field is missing. If the class itself is
    * absent, Class.forName throws first and the method returns null. getDeviceIdGemini(int) is
    * found with getDeclaredMethod, so only a method declared on TelephonyManager itself qualifies.
    * A null reading for either slot makes trim throw, losing both slots.
    */
   private List<String> getImeisViaGeminiFields() {
      List<String> imeis;
      try {
         TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
         Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
         Integer simSlot1;
         Integer simSlot2;
         try {
            Field simField1 = phoneClass.getField("GEMINI_SIM_1");
            simField1.setAccessible(true);
            simSlot1 = (Integer)simField1.get(null);
            Field simField2 = phoneClass.getField("GEMINI_SIM_2");
            simField2.setAccessible(true);
            simSlot2 = (Integer)simField2.get(null);
         } catch (Exception e) {
            // fall back to the default slot indices
            simSlot1 = 0;
            simSlot2 = 1;
         }

         Method method = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", Integer.TYPE);
         String imei1 = ((String)method.invoke(telephonyManager, simSlot1)).trim();
         String imei2 = ((String)method.invoke(telephonyManager, simSlot2)).trim();
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Same slot resolution as getImeisViaGeminiFields, but it asks getDefault(int) for a per-slot
    * TelephonyManager and reads each manager's own getDeviceId(). A null manager or id for either
    * slot yields null for the whole route.
    */
   private List<String> getImeisViaDefaultMethod() {
      List<String> imeis;
      try {
         TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
         Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
         Integer simSlot1;
         Integer simSlot2;
         try {
            Field simField1 = phoneClass.getField("GEMINI_SIM_1");
            simField1.setAccessible(true);
            simSlot1 = (Integer)simField1.get(null);
            Field simField2 = phoneClass.getField("GEMINI_SIM_2");
            simField2.setAccessible(true);
            simSlot2 = (Integer)simField2.get(null);
         } catch (Exception e) {
            // fall back to the default slot indices
            simSlot1 = 0;
            simSlot2 = 1;
         }

         Method method = TelephonyManager.class.getMethod("getDefault", Integer.TYPE);
         TelephonyManager manager1 = (TelephonyManager)method.invoke(telephonyManager, simSlot1);
         TelephonyManager manager2 = (TelephonyManager)method.invoke(telephonyManager, simSlot2);
         String imei1 = manager1.getDeviceId().trim();
         String imei2 = manager2.getDeviceId().trim();
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Same slot resolution, then invokes a public getDeviceId(int) for each slot; any exception
    * from the lookup, the invocation or the handling of its result is caught and makes the route
    * return null.
    */
   private List<String> getImeisViaIndexedGetter() {
      List<String> imeis;
      try {
         TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
         Class<?> phoneClass = Class.forName("com.android.internal.telephony.Phone");
         Integer simSlot1;
         Integer simSlot2;
         try {
            Field simField1 = phoneClass.getField("GEMINI_SIM_1");
            simField1.setAccessible(true);
            simSlot1 = (Integer)simField1.get(null);
            Field simField2 = phoneClass.getField("GEMINI_SIM_2");
            simField2.setAccessible(true);
            simSlot2 = (Integer)simField2.get(null);
         } catch (Exception e) {
            // fall back to the default slot indices
            simSlot1 = 0;
            simSlot2 = 1;
         }

         Method method = TelephonyManager.class.getMethod("getDeviceId", Integer.TYPE);
         TelephonyManager manager1 = (TelephonyManager)method.invoke(telephonyManager, simSlot1);
         TelephonyManager manager2 = (TelephonyManager)method.invoke(telephonyManager, simSlot2);
         String imei1 = manager1.getDeviceId().trim();
         String imei2 = manager2.getDeviceId().trim();
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Resolves the second slot's service name through PhoneFactory.getServiceName("phone", 1). Only
    * the listed reflection exceptions and a NullPointerException from an absent service or device id
    * are caught here; others propagate to getImeiList, which then returns null.
    */
   private List<String> getImeisViaPhoneFactory() {
      List<String> imeis;
      try {
         Class factoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");
         String serviceName = (String)factoryClass.getMethod("getServiceName", String.class, Integer.TYPE).invoke(factoryClass, "phone", 1);
         String imei1 = ((TelephonyManager)this.context.getSystemService("phone")).getDeviceId().trim();
         String imei2 = ((TelephonyManager)this.context.getSystemService(serviceName)).getDeviceId().trim();
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (ExceptionInInitializerError | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NullPointerException e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Targets the "phone_msim" service through a public getDeviceId(int) on MSimTelephonyManager
    * with fixed slots 0 and 1. A missing class, a null service object or a null reading each end
    * in the catch and return null.
    */
   private List<String> getImeisViaMSimManager() {
      List<String> imeis;
      try {
         Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");
         Object manager = this.context.getSystemService("phone_msim");
         Integer simSlot1 = 0;
         Integer simSlot2 = 1;
         Method method = managerClass.getMethod("getDeviceId", Integer.TYPE);
         String imei1 = ((String)method.invoke(manager, simSlot1)).trim();
         String imei2 = ((String)method.invoke(manager, simSlot2)).trim();
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Reads slots 0 and 1 through reflectDeviceId, which returns null instead of throwing. A null
    * for either slot makes isValidImei throw, so the route then returns null even when the other
    * slot had a value.
    */
   private List<String> getImeisViaGeminiReflection() {
      List<String> imeis;
      try {
         String imei1 = reflectDeviceId(this.context, "getDeviceIdGemini", 0);
         String imei2 = reflectDeviceId(this.context, "getDeviceIdGemini", 1);
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Same as getImeisViaGeminiReflection, but calls a public getDeviceId(int) on the runtime
    * TelephonyManager class.
    */
   private List<String> getImeisViaReflection() {
      List<String> imeis;
      try {
         String imei1 = reflectDeviceId(this.context, "getDeviceId", 0);
         String imei2 = reflectDeviceId(this.context, "getDeviceId", 1);
         imeis = new ArrayList<>();
         if (isValidImei(imei1)) {
            imeis.add(imei1);
         }

         if (isValidImei(imei2)) {
            imeis.add(imei2);
         }
      } catch (Exception e) {
         imeis = null;
      }

      return imeis;
   }

   /**
    * Looks the method up with getMethod on the runtime class of the "phone" service, so public
    * methods of that class, inherited ones included, are found. Returns the result's toString(),
    * or null when the result is null, the method is missing, the call throws, or the service is
    * null, because getClass then throws inside the try.
    */
   private static String reflectDeviceId(Context context, String methodName, int slot) {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");

      try {
         Class<?> managerClass = Class.forName(telephonyManager.getClass().getName());
         Method method = managerClass.getMethod(methodName, Integer.TYPE);
         Object result = method.invoke(telephonyManager, slot);
         if (result != null) {
            return result.toString();
         }
      } catch (Exception e) {
         // method not available on this device
      }

      return null;
   }
}
