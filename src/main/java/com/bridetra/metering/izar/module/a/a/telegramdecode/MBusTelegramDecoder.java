/*
 * Decodes the data that follows position pos of an M-Bus telegram into entries that are passed to
 * DataBlockParser.addValue for a ReadingDataImpl. decodeTelegram walks the bytes with one cursor:
 * it reads a tag byte and hands the cursor to the matching block code, which returns where the
 * next tag starts. Tags 0x30 to 0x33 are history blocks rebuilt against a volume or energy reading
 * that must already be in the current measurements. Tag 0x40 lists time points and tag 0x01 holds
 * leakage data. A block with too few bytes is reported as DecodeException through ensureAvailable.
 */
package com.bridetra.metering.izar.module.a.a.telegramdecode;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexStringException;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.TimePoint;
import com.bridetra.metering.izar.module.frame.FrameControlCodes;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.frame.SemanticValueIndexed;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.AbstractMeasurementData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescriptionExt;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumFunctionField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.Calendar;

import javax.measure.Quantity;

import tec.units.ri.unit.Units;

public final class MBusTelegramDecoder {

    private static final Logger logger=LoggerFactory.getLogger(MBusTelegramDecoder.class);
    /**
     * Shared instance: the constructor is private and every decoding method is static.
     */
    public static final MBusTelegramDecoder INSTANCE=new MBusTelegramDecoder();

    private MBusTelegramDecoder() {}

    /**
     * Reads from pos to the end of rawData, comparing each tag byte as unsigned. A byte that
     * matches no case is skipped on its own, so decoding resumes at the next byte. Each block
     * advances the cursor by the bytes it consumed. A truncated block throws DecodeException, and
     * entries added before the throw stay in data.
     */
    public static <T extends AbstractFrameDescMBus> void decodeTelegram(final byte[] rawData,final int pos,final ReadingDataImpl<T, SemanticValueMBus> data) throws DecodeException {
        int pointer           = pos;
        final int frameLength = rawData.length;
        while (frameLength > pointer) {
            switch (rawData[pointer++] & 0xFF) {
                case 0x30:
                    pointer=decodeValueBlock(data, rawData, pointer, 0x30);
                    break;
                case 0x31:
                    pointer=decodeValueBlock(data, rawData, pointer, 0x31);
                    break;
                case 0x32:
                    pointer=decodeValueBlock(data, rawData, pointer, 0x32);
                    break;
                case 0x33:
                    pointer=decodeValueBlock(data, rawData, pointer, 0x33);
                    break;
                case 0x40:
                    ensureAvailable(rawData, pointer, 1);
                    // Each of the count entries is a 4-byte date-time read with getTypeF and
                    // stored under index i+1 as a tampering time point; a count of 0 adds nothing.
                    final int count = rawData[pointer++];
                    for (int i = 0; i < count; i++) {
                        ensureAvailable(rawData, pointer, 4);
                        final DateTimePoint tProfileBegin = HexString.getTypeF(rawData[pointer++], rawData[pointer++], rawData[pointer++], rawData[pointer++], true);
                        MeasurementValue mV = new MeasurementValue();
                        mV.setDescription(EnumDescription.TIME_POINT,EnumDescriptionExt.DMFB_MECHANICAL_TAMPERING_EVENT);
                        DataBlockParser.addValue(data,mV, i+1, tProfileBegin, EnumFunctionField.INSTANT, 0, 0, 0);
                    }
                    break;
                case 0x01:
                    // Leakage block of nine bytes, read in this order: counter (1), start date
                    // (2), days since last count (1), cumulated days (2), volume (1), cumulated
                    // volume (2). All six entries use index 0.
                    ensureAvailable(rawData, pointer, 9);
                    // - full byte data
                    MeasurementValue mV = new MeasurementValue();
                    mV.setDescription(EnumDescription.LEAKAGE_EVENTCOUNTER);
                    long val = new HexString(new byte[]{rawData[pointer++]}).getTypeC().longValue();
                    DataBlockParser.addValue(data,mV, 0, val, EnumFunctionField.INSTANT, 0, 0, 0);
                    // - time point start
                    mV = new MeasurementValue();
                    mV.setDescription(EnumDescription.LEAKAGE_TIMEPOINT_START);
                    final DatePoint timeStart = HexString.getTypeG(rawData[pointer++], rawData[pointer++]);
                    // Flags this entry as the start of the leakage period; the other entries keep
                    // the default false.
                    mV.timeStart=true;
                    DataBlockParser.addValue(data,mV, 0, timeStart, EnumFunctionField.INSTANT, 0, 0, 0);
                    // - time point for the last leakage counted and cumulated
                    mV = new MeasurementValue();
                    mV.setDescription(EnumDescription.LEAKAGE_LAST_COUNTER_TIME);
                    mV.unit = Units.DAY;
                    // Only this entry is set to QUANTITY here; the other leakage entries keep the
                    // default NONE.
                    mV.setDataType(EnumDataType.QUANTITY);
                    val = new HexString(new byte[]{rawData[pointer++]}).getTypeC().longValue();
                    DataBlockParser.addValue(data,mV, 0, val, EnumFunctionField.INSTANT, 0, 0, 0);
                    mV = new MeasurementValue();
                    mV.setDescription(EnumDescription.LEAKAGE_CUMULATION_COUNTER_TIME);
                    mV.unit = Units.DAY;
                    val = new HexString(new byte[]{rawData[pointer++],rawData[pointer++]}).getTypeC().longValue();
                    DataBlockParser.addValue(data,mV, 0, val , EnumFunctionField.INSTANT, 0, 0, 0);

                    // - the leakage volume
                    mV = new MeasurementValue();
                    mV.setDescription(EnumDescription.LEAKAGE_VOLUME);
                    mV.unit = Units.CUBIC_METRE;
                    val = new HexString(new byte[]{rawData[pointer++]}).getTypeC().longValue();
                    DataBlockParser.addValue(data,mV, 0,val, EnumFunctionField.INSTANT, 0, 0, 0);
                    mV = new MeasurementValue();
                    mV.setDescription(EnumDescription.LEAKAGE_CUMULATION_VOLUME);
                    mV.unit = Units.CUBIC_METRE;
                    val = new HexString(new byte[]{rawData[pointer++], rawData[pointer++]}).getTypeC().longValue();
                    DataBlockParser.addValue(data,mV, 0,val, EnumFunctionField.INSTANT, 0, 0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes one history block for tag dif and returns the cursor after it. Layout: a header byte
     * with step and time unit, a byte with count, width and exponent, a 3-byte or 2-byte start
     * stamp, then storageValues values of valueByte bytes each. Each value yields a VOLUME or
     * ENERGY entry and a DATE_TIME or DATE entry, both under index counter+1.
     */
    private static <T extends AbstractFrameDescMBus> int decodeValueBlock(final ReadingDataImpl<T, SemanticValueMBus> data, final byte[] rawData, final int pos,final int dif) throws DecodeException {
        int pointer = pos;
        ensureAvailable(rawData, pointer, 2);
        byte dif1=(byte)(rawData[pointer++]&0xFF);
        // The low five bits give the step length (0–31) and the top three bits give the time unit
        // (0–7); for example 0x45 gives step 5 and unit 2. Masking after the shift keeps the
        // byte's sign extension out of the result.
        final byte stepTime = (byte) (dif1 & 0x1F);
        final byte timeUnit = (byte) ((dif1 >> 5) & 0x07);
        byte vif1=(byte)(rawData[pointer++]&0xFF);
        // The low four bits give the number of stored values (0–15). For example, 0x63 gives 3
        // values of 3 bytes each, with exponent 1.
        final byte storageValues = (byte) (vif1 & 0x0F);
        // TODO support values with more than 4 bytes
        // - get the number of bytes used per storage value
        final byte valueByte = (byte) (((vif1 >> 4) & 0x03) + 1);
        // - get the decade exponent
        final byte exponent = (byte) ((vif1 >> 6) & 0x03);

        // Tags 0x30 and 0x32 carry absolute values, while 0x31 and 0x33 carry differences; 0x30
        // and 0x31 refer to volume, 0x32 and 0x33 to energy.
        final boolean absolute = (dif == 0x30 || dif == 0x32);
        final boolean volume   = (dif == 0x30 || dif == 0x31);
        final boolean energy   = (dif == 0x32 || dif == 0x33);

        // Units 0–2 step in seconds, minutes or hours and so need a time of day, which takes a
        // third stamp byte; larger units use a 2-byte date.
        boolean time    = timeUnit <= 0x02;
        ensureAvailable(rawData, pointer, time ? 3 : 2);
        final byte a = rawData[pointer++];
        final byte b = rawData[pointer++];
        HexString hA=time?new HexString(new byte[]{a,b,rawData[pointer++]}):new HexString(new byte[]{a,b});
        DateTimePoint startTime;
        try{
            startTime = hA.getDate();
        }catch(HexStringException ex){
            throw new DecodeException(ex);
        }
        // A stamp made only of 0xFF bytes is kept but flagged invalid, and values are still
        // decoded from it.
        if (hA.containsOnly0xFF()) startTime.setAllInvalid(true);
        // calculate the other date/time points by adding the determined/calculated offsets
        final DateTimePoint current = new DateTimePoint(startTime.getDate().getYear(), startTime.getDate().getMonth(), startTime.getDate()
                .getDay(), startTime.getTime().getHour(), startTime.getTime().getMinute(), startTime.getTime().getSecond());
        BaseValue baseValue = null;
        // find a value in the current data that matches the volume / energy parameter
        final Measurement<SemanticValueMBus> measurements = data.getMeasurementsCurrent(data.getMeasurementSources().get(0));
        for (final String ref : measurements.getMeasurementIds()) {
            final AbstractMeasurementData desc = measurements.getMeasurement(ref);
            if (desc.getType() != EnumDataType.QUANTITY) continue;
            final SemanticValueIndexed sD = (SemanticValueIndexed) desc.getSemantic();
            final MeasurementQuantity qD = (MeasurementQuantity) desc;
            final int currentExponent = qD.getFactor();
            // Divides out the stored factor; for example, 12.345 with factor -3 gives 12345.
            final Quantity<?> baseValueQuantity =qD.getValue().divide(Math.pow(10.0,currentExponent));
            if (sD.getSubUnit() != 0 || !sD.getDescExtension().isEmpty() || !sD.getDescExtension().isEmpty()) continue;
            if ((volume && sD.getMainDesc() == EnumDescription.VOLUME) || (energy && sD.getMainDesc() == EnumDescription.ENERGY)) {
                baseValue = new BaseValue(baseValueQuantity, sD.ip, currentExponent);
                break;
            }
        }
        // Without a matching base reading no entries are added, and the returned cursor stops just
        // after the start stamp.
        if (baseValue == null) return pointer;
        final Quantity<?> measurementBaseValue=baseValue.value;
        if(measurementBaseValue==null) throw new DecodeException("No base value found in telegram.");
        int exp=baseValue.exponent;
        // 10 to the block exponent, so 1 to 1000, since that exponent is 0–3.
        final long ISC_ADDITION = (long) Math.pow(10.0, exponent);
        long base=measurementBaseValue.getValue().longValue();
        // exp is the combined decimal exponent applied to each raw stored value: the base factor
        // plus the block exponent.
        exp+=exponent;
        // drop the digits below the storage exponent
        base/=ISC_ADDITION;
        base*=ISC_ADDITION;
        // Worked example: 12345 with factor -3 and block exponent 1 truncates to 12340, giving
        // 12.34, and exp becomes -2. Difference tags then turn raw values 5 and 3 into 12.29 and
        // 12.26.
        double baseNumericValue=base*Math.pow(10.0, baseValue.exponent);
        for (int counter = 0; counter < storageValues; counter++) {
            ensureAvailable(rawData, pointer, valueByte);
            final HexString hSV = new HexString(new byte[0]);
            hSV.append(new HexString(Arrays.copyOfRange(rawData, pointer, pointer+valueByte)));
            pointer += valueByte;
            if(hSV.containsOnly0xFF()){
                logger.warn("The current value contains errors.");
            }
            // Counter 0 uses the start stamp itself, and each later value goes back one more step;
            // step 5 gives offsets 0, -5, -10.
            final int sTime=-(counter*stepTime);
            // Units 0–2 replace only the time of day of current, derived from startTime; units 3–6
            // go through Calendar and replace only the date. Unit 7 matches no case and leaves
            // current unchanged.
            switch(timeUnit){
                case 0 :// seconds
                    final TimePoint ts0 = new TimePoint(startTime.getTime());
                    ts0.addSeconds(sTime);
                    current.setTime(ts0);
                    break;
                case 1 :
                    final TimePoint ts1 = new TimePoint(startTime.getTime());
                    ts1.addMinutes(sTime);
                    current.setTime(ts1);
                    break;
                case 2 :
                    final TimePoint ts2 = new TimePoint(startTime.getTime());
                    ts2.addHours(sTime);
                    current.setTime(ts2);
                    break;
                case 3 :// days
                    Calendar calD=startTime.toCalendar();
                    calD.add(Calendar.DAY_OF_MONTH, sTime);
                    current.setDate(new DatePoint(calD));
                    break;
                case 4 :// weeks
                    Calendar calW=startTime.toCalendar();
                    calW.add(Calendar.WEEK_OF_YEAR, sTime);
                    current.setDate(new DatePoint(calW));
                    break;
                case 5 :// months
                    Calendar calM=startTime.toCalendar();
                    calM.add(Calendar.MONTH, sTime);
                    current.setDate(new DatePoint(calM));
                    break;
                case 6 :// years
                    Calendar calY=startTime.toCalendar();
                    calY.add(Calendar.YEAR, sTime);
                    current.setDate(new DatePoint(calY));
                    break;
            }

            final MeasurementValue smV = new MeasurementValue();
            double val = 0;
            // The reading's ip value selects the decoding. TYPE_4 uses getTypeA and fails the
            // whole decode on error; TYPE_2 uses getTypeB and copies its validity into the entry.
            // Any other type leaves the raw value at 0.
            if (FrameControlCodes.TYPE_4 == baseValue.type) {
                try{
                    val = hSV.getTypeA().longValue();
                }catch(HexStringException ex){
                   logger.error(ex.getMessage());
                   throw new DecodeException(ex);
                };
            } else if (FrameControlCodes.TYPE_2 == baseValue.type) {
                val = hSV.getTypeB().longValue();
                smV.valid=hSV.isTypeBValid();
            }
            val=val*Math.pow(10.0,exp);
            // Absolute tags replace the running value, and difference tags subtract from it, so
            // each entry builds on the one before.
            if(absolute)baseNumericValue=val;
            else baseNumericValue-=val;
            // The unit is taken from the base reading so the history entries match it.
            if (volume) {
                smV.setDescription(EnumDescription.VOLUME);
                smV.unit = measurementBaseValue.getUnit();
            } else if (energy) {
                smV.setDescription(EnumDescription.ENERGY);
                smV.unit = measurementBaseValue.getUnit();
            }
            DataBlockParser.addValue(data,smV, counter + 1, baseNumericValue, EnumFunctionField.INSTANT, 0, 0, 0);
            // store data/time point as date/time for this data block
            final MeasurementValue dsMv = new MeasurementValue();
            // The timestamp shares index counter+1 with its value so the two can be paired.
            if (time) {
                dsMv.setDescription(EnumDescription.DATE_TIME);
                DataBlockParser.addValue(data,dsMv, counter + 1, current, EnumFunctionField.INSTANT, 0, 0, 0);
            } else {
                dsMv.setDescription(EnumDescription.DATE);
                DataBlockParser.addValue(data,dsMv, counter + 1, current.getDate(), EnumFunctionField.INSTANT, 0, 0, 0);
            }
        }
        return pointer;
    }


    /**
     * Throws unless count bytes remain from pointer onward; comparing against length minus pointer
     * avoids overflow in pointer+count. For example, length 10, pointer 8 and count 3 throws.
     */
    private static void ensureAvailable(final byte[] rawData, final int pointer, final int count) throws DecodeException {
        if (count > rawData.length - pointer) throw new DecodeException("Telegram too short.");
    }

    /**
     * The matched reference reading: its value with the factor divided out, the frame type taken
     * from the semantic's ip, and that factor as a decimal exponent.
     */
    private static final class BaseValue{

        final  Quantity<?> value;
        final  int type;
        final  int exponent;

        public BaseValue(final Quantity<?> value,final int type,final int exponent){
            this.value=value;
            this.type=type;
            this.exponent=exponent;
        }
    }
}
