/*
 * Decodes the header of a wireless M-Bus telegram into the reading's frame description and, when
 * asked, decrypts and parses its data records. parseTelegram reads the CI field at byte 10, steps
 * over an optional Extended Link Layer and an optional Authentication and Fragmentation Layer, and
 * sets the frame type. It then reads a short or long transport header to get the access number,
 * status byte and configuration field. decryptAndParse picks a decryption path from the
 * configuration field, sets the parsing level and encryption status, and passes the cleartext to
 * the shared data block parser. The class keeps no mutable state of its own, and all results are
 * written into the passed reading and its description.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.module.a.a.telegramdecode.DataBlockParser;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DecodeException;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.EncryptionConfigField;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionStatus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.impl.mbus.frame2.MBusFrameFiller;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Telegram parser methods.
 */
public final class TelegramParser {
   
   /** Logger for that class. */
   private static final Logger LOG = LoggerFactory.getLogger(TelegramParser.class);
   
   /** Telegram parser. */
   public static final TelegramParser INSTANCE = new TelegramParser();

   /** CI-Fields for telegrams to the meter. */
   private static Set<Integer> toMeterTypes =  Collections.unmodifiableSet(new HashSet<Integer>(
           Arrays.asList(
                 0x50,
                 0x51,
                 0x53,
                 0x54,
                 0x55,
                 0x5A,
                 0x5B,
                 0x60,
                 0x61,
                 0x64,
                 0x65,
                 0x6C,
                 0x6D,
                 0x80,
                 0x83,
                 0x84,
                 0x85,
                 0xC0,
                 0xC3
           )));   

   /** EllCodes: CI-Fields followed by an Extended Link Layer. */
   public static final Set<Integer> ellCodes =  Collections.unmodifiableSet(new HashSet<Integer>(
         Arrays.asList(
               0x8C, // ELL with 2 bytes
               0x8E  // ELL with 10 bytes
         )));
   
   /** AflCodes: CI-Fields followed by the Authentication and Fragmentation Layer (AFLL, then AFL). */
   public static final Set<Integer> aflCodes =  Collections.unmodifiableSet(new HashSet<Integer>(
         Arrays.asList(
               0x90
         )));   
   
   /** CI-Fields for error telegrams. */
   private static Set<Integer> errorCodes = Collections.unmodifiableSet(new HashSet<Integer>(
         Arrays.asList(
               0x6E
               )));    
   
   /** CI-Fields for alarm telegrams. */
   private static Set<Integer> alarmCodes = Collections.unmodifiableSet(new HashSet<Integer>(
      Arrays.asList(
            0x74
      )));      
   
   /** Private in order to avoid instantiation. */
   private TelegramParser() {
   }
   
   /**
    * Parse telegram.
    *
    * @param frame Telegram frame.
    * @param reading Reading data.
    * @param withKey Whether the payload is decrypted and parsed.
    * @param decryptService Decryption service.
    *
    * @throws DecodeException Exception parsing.
    */
   public void parseTelegram(final byte[] frame,
                             final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> reading,
                             final boolean withKey,
                             final IReadoutDecryptSPI decryptService) throws DecodeException {

      // The description is filled in place, so every setter below changes the reading the caller
      // holds. populateFrameDesc runs before any length check, so it has been applied even when
      // the method returns early.
      AbstractFrameDescMBusRadio desc = reading.getFrameDescription();
      MBusFrameFiller.populateFrameDesc(desc);

      // CI Field
      int index = 10;   

      // The CI field sits at the fixed offset 10. A frame of 10 bytes or fewer has none and is
      // rejected with an exception rather than a silent return.
      if (frame.length <= index) {
         throw new DecodeException("Telegram too short...");
      }

      // Masking with 0xFF turns the signed byte into 0..255 so it matches the int codes in the
      // sets; for example, byte -116 becomes 0x8C.
      int ciField = frame[index] & 0xFF;

      // extLinkLayerLen first holds the ELL length and is later reused for the AFL length;
      // aflStart stays 0 when no AFL is present.
      int extLinkLayerLen = 0;
      int aflStart = 0;
      
      if (ellCodes.contains(ciField)) {
         
         // Only the two codes in ellCodes reach here: 0x8C gives 2 ELL bytes and 0x8E gives 10.
         extLinkLayerLen = ciField == 0x8c ? 2 : 10;  
         
         // The ELL bytes sit at 11..10+len and the next CI needs one more byte, so 0x8C needs at
         // least 14 bytes. A shorter frame returns with neither frame type nor parsing level set.
         if (frame.length < 12 + extLinkLayerLen) {
            return;
         }
         
         desc.setEll(frame, 11, extLinkLayerLen);
         
         // next CI field follows the ELL
         index = extLinkLayerLen + 11;
         
         if (index >= frame.length) {
            return;
         }
         
         // For example, after 0x8E the inner CI field is read from byte 21.
         ciField = frame[index] & 0xFF;
      }      
      
      // Reached with index on the 0x90 code, whether it came right after the header or after an
      // ELL.
      if (aflCodes.contains(ciField)) {
         // Authentication and Fragmentation Layer (AFL)
         
         // AFLL = frame[index+1], AFL: frame[index+2], ..., frame[index+1+AFLL]  
         
         if (index + 1 >= frame.length) {
            return;
         }
         
         // AFLL is the count of AFL bytes that follow it, and masking keeps it in 0..255.
         extLinkLayerLen = frame[index+1] & 0xFF; 

         // aflStart records the position of the 0x90 byte itself, and the post-increment plus the
         // next increment move index two places to the first AFL byte. For example, with 0x90 at
         // 13 and AFLL 4, aflStart is 13, the AFL is at 15..18 and the next CI is at 19.
         aflStart = index++;

         // next byte is AFL
         index++;
         
         desc.setAflStart(aflStart);
         // ArrayUtils.subarray clamps the end to the array length, so an AFLL larger than the
         // remaining bytes gives a shorter AFL instead of an exception. The length check below
         // then returns.
         desc.setAfl(ArrayUtils.subarray(frame, index, index + extLinkLayerLen));
         
         // skip extLinkLayerLen bytes 
         index += extLinkLayerLen;
         
         if (index >= frame.length) {
            return;
         }
         
         ciField = frame[index] & 0xFF;
      }

      // CI 0x70 is handled apart from the general switch: it marks the frame as both error and
      // alarm and returns without a header lookup or decryption.
      if (ciField == 0x70) {
         desc.setFrameType(EnumTelegramType.OPEN_METERING_ERROR);

         desc.setTelegramContentType(EnumFrameContentType.STANDARD);
         
         desc.setWithError(true);

         desc.setWithAlarm(true);
         
         // The two error flag bytes are at index+5 and index+6, so more than 6 bytes from index
         // are needed; with index 10 the frame must hold at least 17 bytes.
         if (frame.length - index > 6) {
            // E1 + E2 ErrorFlag 
            desc.setErrorFlagBytes(HexString.getString(new byte[] {frame[index+5], frame[index+6]}));
   
            // This branch never decrypts, so the whole content counts as cleartext.
            reading.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;  
          
         } else {

            // too short for the error flags:
            reading.frameFormatError = true;
            reading.parsingLevel = EnumParsingLevel.HEAD_ONLY;           
         }
         return;
      }
      
      // Classification only sets the frame type; the header layout below is chosen separately by
      // MBusFrameFiller.lookup.
      if (ciField == 0x7A) {
         desc.setFrameType(EnumTelegramType.OPEN_METERING_SHORT);
      } else if (ciField == 0x72){
         desc.setFrameType(EnumTelegramType.OPEN_METERING_LONG);
      } else if (toMeterTypes.contains(ciField)) {
          desc.setFrameType(EnumTelegramType.OPEN_METERING_TO_METER);
      } else if (errorCodes.contains(ciField)) {
          desc.setFrameType(EnumTelegramType.OPEN_METERING_ERROR);
      } else if (alarmCodes.contains(ciField)) {
          desc.setFrameType(EnumTelegramType.OPEN_METERING_ALARM);
      } else {
         desc.setFrameType(EnumTelegramType.OPEN_METERING_OTHER);
      }
      
      // Case 2 reads a short transport header and case 3 a long one. Any other result leaves only
      // the link-layer header parsed.
      switch (MBusFrameFiller.lookup(ciField)) {
         case 2: // short header
            
            // The short header needs bytes up to index+4: the access number is at index+1, the
            // status at index+2 and the configuration field from index+3. A shorter frame falls
            // through with no parsing level set and no exception, unlike the long header.
            if (frame.length - index > 4) {
               
               EncryptionConfigField encrConfig = new EncryptionConfigField(frame, index+3);
               desc.setConfigurationField(encrConfig);
               
               // The status byte counts as an error when non-zero and as an alarm only when both
               // low bits are set. For example, 0x03 or 0x07 gives error and alarm, while 0x01
               // gives error only.
               byte errFlags = frame[index + 2];
               desc.setErrorFlagBytes(HexString.getString(new byte[] {errFlags}));
               desc.setWithError(errFlags != 0x00);
               desc.setWithAlarm((errFlags & 0x03) == 0x03);
               
               // The payload starts right after the configuration field, whose length comes from
               // getSize. The M-field and address used for the IV are whatever the description
               // already holds, since this path does not set them.
               if (withKey) {
                  decryptAndParse(frame, 
                                  index+3+encrConfig.getSize(), 
                                  frame[index + 1],
                                  reading,
                                  desc,
                                  decryptService);
               } else {
                  // Without a key the payload is left untouched, and only header fields count as
                  // parsed.
                  reading.parsingLevel = EnumParsingLevel.HEAD_ONLY;
               }
               
            }
            
            break;
         case 3: // long header
            
            // In the long header the access number is at index+9, the status at index+10 and the
            // configuration field from index+11. More than 12 bytes from index are required,
            // otherwise an exception is thrown.
            if (frame.length - index > 12) {
               // The 6-byte secondary address takes the 4 bytes at index+1..4 and the 2 at
               // index+7..8, skipping the M-field at index+5..6, which is stored separately.
               byte[] sa = new byte[] {
                     frame[index + 1], frame[index + 2], frame[index + 3], 
                     frame[index + 4], frame[index + 7], frame[index + 8]
               };
               desc.setMField(frame, index + 5, 2);
               desc.setAFieldSecondaryAddress(sa);
               // populateFrameDesc runs again here, after the M-field and address from the long
               // header are in the description.
               MBusFrameFiller.populateFrameDesc(desc);
               
               byte errFlags = frame[index + 10];
               desc.setErrorFlagBytes(HexString.getString(new byte[] {errFlags}));
               desc.setWithError(errFlags != 0x00);
               desc.setWithAlarm((errFlags & 0x03) == 0x03);
               
               EncryptionConfigField encrConfig = new EncryptionConfigField(frame, index + 11);
               desc.setConfigurationField(encrConfig);
   
               if (withKey) {
                  decryptAndParse(frame,
                                  index + 11 + encrConfig.getSize(),
                                  frame[index + 9],
                                  reading,
                                  desc,
                                  decryptService);
               } else {
                  reading.parsingLevel = EnumParsingLevel.HEAD_ONLY;
               }
                              
            } else {
               throw new DecodeException("Telegram too short...");
            }
            
            break;
   
         default:
            reading.parsingLevel = EnumParsingLevel.HEAD_ONLY;           
            break;
      }
   }

   /**
    * Decrypt the payload as its configuration field tells and parse the data records, up to the end of the frame.
    *
    * @param frame Telegram frame.
    * @param index Start of the payload.
    * @param accessNumber Access number (part of the initialisation vector).
    * @param reading Reading data.
    * @param desc Frame description holding the configuration field.
    * @param decrSvc Decryption service.
    */
   public <T extends AbstractFrameDescMBus> void decryptAndParse(final byte[] frame, 
                                final int index, 
                                final byte accessNumber,
                                final ReadingDataImpl<T, SemanticValueMBus> reading,
                                final T desc,
                                final IReadoutDecryptSPI decrSvc) {
      
      final byte[] encryptedBuffer;
      // The payload is the tail of the frame from index. An index at or past the end gives an
      // empty buffer rather than an exception.
      if (frame.length - index <= 0) {
         encryptedBuffer = new byte[0];
      } else {
         encryptedBuffer = new byte[frame.length - index];
         System.arraycopy(frame, index, encryptedBuffer, 0, encryptedBuffer.length);
      }
    
      AbstractConfigField cf = desc.getConfigurationField();
      // Each branch sets the parsing level itself. When no cleartext results, decryptedBuffer
      // stays null and no records are parsed.
      final Integer encrBlocks = cf.getEncryptionBlockCount();
      EnumEncryptionMode ermode = cf.getEncryptionMode();
      byte[] decryptedBuffer = null;
      
      switch (ermode) {
         case NONE:
            decryptedBuffer = encryptedBuffer;
            // The payload is parsed as it stands, with no decryption service needed.
            reading.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;
            desc.setEncryptionStatus(EnumEncryptionStatus.NOT_ENCRYPTED);
            break;
         case AES_CBC_IV:
            
            // A null block count, like a missing service, means no decryption is tried, while a
            // count of 0 means the payload is in clear despite the mode. With at least one block,
            // the status is ENCRYPTED only if the payload is exactly blocks × 16 bytes (for
            // example, 3 blocks and 48 bytes); a longer payload has a clear tail and is
            // PARTIAL_ENCRYPTED.
            if (encrBlocks == null || decrSvc == null) {
               reading.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
            } else if (encrBlocks == 0){
               decryptedBuffer = encryptedBuffer;
               reading.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;
               desc.setEncryptionStatus(EnumEncryptionStatus.NOT_ENCRYPTED);
            } else { // encrBlocks > 0
               // Check for encryption status:
               desc.setEncryptionStatus(encryptedBuffer.length == (encrBlocks << 4) ? EnumEncryptionStatus.ENCRYPTED : EnumEncryptionStatus.PARTIAL_ENCRYPTED);
               
               // The 16-byte IV holds the M-field in bytes 0..1, the 6-byte secondary address in
               // 2..7 and the access number repeated in 8..15. The description must already hold
               // at least 2 and 6 bytes there, or arraycopy throws.
               byte[] initVector = new byte[16];
               System.arraycopy(desc.getMField(), 0, initVector, 0, 2);
               System.arraycopy(desc.getAFieldSecondaryAddress(), 0, initVector, 2, 6);
               Arrays.fill(initVector, 8, 16, accessNumber);
               decryptedBuffer = decrSvc.decryptAes128CBC(encryptedBuffer, encrBlocks, desc.getMeterId().getUid(), initVector);                                                                                             

               // A null result from the service drops the level to HEAD_NOKEY and skips record
               // parsing.
               reading.parsingLevel = decryptedBuffer == null ? EnumParsingLevel.HEAD_NOKEY : EnumParsingLevel.FULL_CIPHERED;
            }
            
            break;
            
         case AES_CBC_KDF:
            
            if (encrBlocks == null || decrSvc == null) {
               reading.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
            } else if (encrBlocks == 0){
               decryptedBuffer = encryptedBuffer;
               reading.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;
               desc.setEncryptionStatus(EnumEncryptionStatus.NOT_ENCRYPTED);
            } else { // encrBlocks > 0
               // Check for encryption status:
               desc.setEncryptionStatus(encryptedBuffer.length == (encrBlocks << 4)  ? EnumEncryptionStatus.ENCRYPTED : EnumEncryptionStatus.PARTIAL_ENCRYPTED);
               
               // Every IV byte is set to zero, the value a new array already holds. In this mode
               // the service also receives the whole frame, the configuration field and the AFL.
               byte[] initVector = new byte[16];
               initVector[0] = (byte) 0x00;
               initVector[1] = (byte) 0x00;
               initVector[2] = (byte) 0x00;
               initVector[3] = (byte) 0x00;
               initVector[4] = (byte) 0x00;
               initVector[5] = (byte) 0x00;
               initVector[6] = (byte) 0x00;
               initVector[7] = (byte) 0x00;
               initVector[8] = (byte) 0x00;
               initVector[9] = (byte) 0x00;
               initVector[10] = (byte) 0x00;
               initVector[11] = (byte) 0x00;
               initVector[12] = (byte) 0x00;
               initVector[13] = (byte) 0x00;
               initVector[14] = (byte) 0x00;
               initVector[15] = (byte) 0x00;
               
               // 32 Bit ID Device
               byte[] aField = new byte[4];
               // Only the first 4 of the 6 address bytes are passed; in a long header these are
               // the bytes from index+1..4.
               System.arraycopy(desc.getAFieldSecondaryAddress(), 0, aField, 0, 4);
               
               decryptedBuffer = decrSvc.decryptAes128CBC_KDF(encryptedBuffer, 
                                                              encrBlocks, 
                                                              desc.getMeterId().getUid(), 
                                                              initVector, 
                                                              frame, 
                                                              desc.getConfigurationField(), 
                                                              desc.getAflAsClass(), 
                                                              aField);
               
               reading.parsingLevel = decryptedBuffer == null ? EnumParsingLevel.HEAD_NOKEY : EnumParsingLevel.FULL_CIPHERED;
            }
            
            break;
            
         default:
            // Any other mode keeps the header, and no records are parsed.
            reading.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
            break;
      }
      
      // parseDataBlock returns the offset after the block it read, so the loop walks the buffer
      // block by block until the end. It relies on each call moving past i.
      if (decryptedBuffer != null) {
         int i = 0;
         while (i < decryptedBuffer.length) {
            try {
               i = DataBlockParser.INSTANCE.parseDataBlock(decryptedBuffer, i, reading);
            } catch (Exception e) {
               // Any exception ends parsing. Records read before the failure stay in the reading,
               // the frame is flagged malformed, and the parsing level set above is left as it
               // was. The hex dumps are built only when debug logging is on.
               if (LOG.isDebugEnabled()) {
                  LOG.debug("Error while parsing telegram");
                  LOG.debug(" - {}", HexString.getString(reading.getRawMessage().getRawFrame()));
                  LOG.debug(" - {}", HexString.getString(decryptedBuffer));
                  LOG.debug(e.getMessage(), e);
               }
               reading.frameFormatError = true;
               return;
            }
         }
      }
   }
}
